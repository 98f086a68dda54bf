/*
 * Holds a single process-wide TOKEN string that any code may read or assign.
 */
package dalsania.module.gutil;

public class ApiConfig {

    public static String TOKEN = "";

}
