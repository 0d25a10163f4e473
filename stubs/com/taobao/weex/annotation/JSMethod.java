/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
