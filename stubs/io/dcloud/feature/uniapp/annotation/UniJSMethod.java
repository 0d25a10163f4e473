/* Stand-in for the DCloud uni-app mini-program SDK, which no registry serves: only the members the app uses. */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
