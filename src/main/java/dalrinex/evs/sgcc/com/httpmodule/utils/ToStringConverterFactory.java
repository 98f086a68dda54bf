/*
 * Retrofit converter factory that accepts only String return types and reads the whole body as
 * text.
 */
package dalrinex.evs.sgcc.com.httpmodule.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every reply body on as a String.
 */
public class ToStringConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws java.io.IOException {
                    // string() reads the body fully into memory and closes it.
                    return value.string();
                }
            };
        }
        // Returning null lets Retrofit try the next registered factory for any other type.
        return null;
    }
}
