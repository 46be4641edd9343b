/*
 * Marks a method to run when permissions for the request code in value were denied and can no
 * longer be asked; runtime retention lets reflection find it.
 */
package com.melrovel.library.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 功能：当权限被拒绝且不再询问时，如果加了这个注解@PermissionDenied则回调注解下的方法
 * 此注解标记修饰的方法，在运行时可通过反射的方式将其取出。
 *  首先要得到Method类，然后这个Method实例调用getAnnotation(注解.class)
 */
@Target(ElementType.METHOD) //注解表示了注解所修饰的对象范围：METHOD,可用于修饰方法
@Retention(RetentionPolicy.RUNTIME)//定义该注解的生命周期
public @interface PermissionDenied {
    int value();
}
