/*
 * Declares an empty public class with no fields or methods.
 */
package dalsania.module.ghttp;

public class GD_HttpBaseLoader {

}
