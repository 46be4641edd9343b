/*
 * Dispatches a runtime permission result to a method of the host object annotated with
 * PermissionGranted, PermissionRationale or PermissionDenied whose value equals the request code.
 * onRequestPermissionsResult passes the arrays to handleRequestResult, which gathers the
 * permissions not granted. If none are denied, the granted handler runs; otherwise
 * hasPermanentlyDenied picks the denied handler when any of them can no longer be asked, and the
 * rationale handler when not. Each dispatch looks up the handler on the host's own class by
 * reflection and calls it without arguments, and when no handler matches nothing is called.
 */
package com.melrovel.library.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.melrovel.library.permission.annotation.PermissionDenied;
import com.melrovel.library.permission.annotation.PermissionGranted;
import com.melrovel.library.permission.annotation.PermissionRationale;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:用注解(PermissionDenied) + 反射的方式处理权限结果的调度
 */
public class PermissionDispatcher extends PermissionUtils {

    /*
    权限请求结果的处理：根据结果反射调用带有对应注解和requestCode的方法
     */
    private static void handleRequestResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        //权限申请，得到结果反馈，可能会存在部分成功部分失败的情况
        //所以这边需要对这些没有授权的权限进行筛选
        List<String> deniedPermissions = new ArrayList<>();//权限不允许的
        // permissions and grantResults are read as parallel arrays. An empty grantResults means
        // the request was cancelled or interrupted, so nothing is dispatched.
        if (grantResults.length == 0) {
            // An empty result array returns here, so no handler runs for that request.
            return;
        }
        // The loop runs over grantResults and reads permissions at the same index, so permissions
        // must be at least as long; e.g. [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] leaves
        // deniedPermissions holding only RECORD_AUDIO.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        //检测到存在申请被拒绝的权限
        int size = deniedPermissions.size();
        if (size > 0) {
            // One permanently denied entry is enough to take this branch, even if the other denied
            // permissions could still be asked again.
            if (hasPermanentlyDenied(getActivity(object), deniedPermissions)) {
                //权限被拒绝，且选择了不再询问
                dispatchNeverAsk(object, requestCode);
            } else {
                //普通拒绝
                dispatchRationale(object, requestCode);
            }
        } else {
            //权限全部被授予
            dispatchGranted(object, requestCode);
        }
    }

    // 执行权限被普通拒绝的操作
    private static void dispatchRationale(Object baseObject, int requestCode) {
        Method method = findAnnotatedMethod(baseObject.getClass(), PermissionRationale.class, requestCode);
        invokeTarget(baseObject, method);//执行方法
    }

    // 执行权限被永久拒绝的操作
    private static void dispatchNeverAsk(Object baseObject, int requestCode) {
        Method method = findAnnotatedMethod(baseObject.getClass(), PermissionDenied.class, requestCode);
        invokeTarget(baseObject, method);
    }

    // 权限全部被允许，执行后续操作
    private static void dispatchGranted(Object baseObject, int requestCode) {
        Method method = findAnnotatedMethod(baseObject.getClass(), PermissionGranted.class, requestCode);
        invokeTarget(baseObject, method);
    }


    //执行传入的方法
    private static void invokeTarget(Object baseObject, Method method) {
        // Handlers are called with an empty argument list, so annotated methods must declare no
        // parameters.
        invokeMethod(baseObject, method);
    }

    /**
     * 通过反射执行相应的方法
     */
    private static void invokeMethod(Object target, Method method, Object... args) {
        if (null != method) {
            try {
                // Lifting the access check lets private handler methods be called as well as
                // public ones.
                if (!method.isAccessible()) {
                    method.setAccessible(true);//私有方法需要setAccessible为true才能通过反射调用
                }
                // An exception thrown inside the handler arrives wrapped in
                // InvocationTargetException and is only printed, so the caller carries on as if
                // the handler had returned.
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    //annotationClass:PermissionDenied，PermissionRationale，PermissionGranted三个 类
    //Class<A extends  Annotation>: 定义了一个泛型类型 A，并且限定此泛型类型 A 是 Annotation 的子类型
    private static <A extends Annotation> Method findAnnotatedMethod(Class host, Class<A> annotationClass, int requestCode) {
        // getDeclaredMethods lists the methods declared on host itself, private ones included, but
        // not inherited ones, so handlers in a superclass of the host are not found; its order is
        // unspecified, so with two handlers for the same code either may be picked.
        for (Method method : host.getDeclaredMethods()) {
            // 判断目标方法注解是否符合我们的要求
            if (method.getAnnotation(annotationClass) != null) {//得到Rationale，Denied，Granted方法（注解）
                if (method.getAnnotation(annotationClass) != null) {
                    // 判断注解所带的requestCode，若requestCode同样，则说明我们找到要执行的方法了
                    if (matchesRequestCode(method, annotationClass, requestCode)) {
                        return method;
                    }
                }
            }
        }
        // null tells the caller that the class has no handler for this annotation and code, and
        // invokeMethod then skips the call.
        return null;
    }

    //当前的请求码是否与注解上的请求码一致
    private static boolean matchesRequestCode(Method method, Class annotationClass, int requestCode) {
        // Each annotation type is read through its own class because value() is not shared by a
        // common type; any other annotation class yields false.
        if (annotationClass.equals(PermissionRationale.class)) {
            return requestCode == method.getAnnotation(PermissionRationale.class).value();
        } else if (annotationClass.equals(PermissionGranted.class)) {
            return requestCode == method.getAnnotation(PermissionGranted.class).value();
        } else if (annotationClass.equals(PermissionDenied.class)) {
            return requestCode == method.getAnnotation(PermissionDenied.class).value();
        }
        return false;
    }


    /**
     * 申请权限结果的回调函数
     *
     * @param requestCode  申请权限的 requestCode
     * @param permissions  申请权限的集合
     * @param grantResults 申请权限的结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The Activity itself is the host, so handlers are looked up on its class and
        // hasPermanentlyDenied checks against it directly.
        handleRequestResult(activity, requestCode, permissions, grantResults);
    }

}
