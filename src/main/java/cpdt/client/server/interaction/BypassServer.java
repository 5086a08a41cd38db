package cpdt.client.server.interaction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that identifies a method that should check whether it can bypass
 * the server call. The call may be bypassed when the shipping category group
 * is active, the server interaction policy allows it and, if configured, the
 * evaluation method returns true.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BypassServer {
    
    /** Exception to throw when call is bypassed */
    Class<?> exception() default Void.class;
    
    /** Return value of the bypassed call: "null" returns null, for int
        return types the value is parsed as an int. */
    String returnValue() default "";

    /** The Class on which the condition method can be found, i.e. if left
        empty the condition is seen as always true. */
    Class<?> evalRequireServerClass() default Void.class;
    
    /** The static method that should be called on the
        evalRequireServerClass. It takes the same parameters as the
        annotated method and returns a boolean. When left empty,
        the method name is the name of the annotated method followed
        by "Bypass". */
    String evalRequireServerMethod() default "";
}
