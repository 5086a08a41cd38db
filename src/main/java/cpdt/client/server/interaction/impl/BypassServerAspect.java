package cpdt.client.server.interaction.impl;

import cpdt.client.lazylist.LazyList;
import cpdt.client.server.interaction.BypassServer;
import cpdt.client.server.interaction.ServerInteractionPolicy;
import cpdt.client.server.interaction.ServerInteractionPolicyService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CategoryGroupCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect to implement the {@link BypassServer} annotation. It has two elements:
 * <ul>
 * <li> It checks what policy is in effect (given the client state,
 *   which category group is being used), if the shipping category group is
 *   active and the policy is not CONSULT_SERVER_ALWAYS, it will bypass the
 *   call to the server IF the following conditions have been met:<br>
 * <li> It checks if there is an evaluation method that is executed. If no
 *   evaluation method is specified (in the annotation), bypass will succeed.
 *   If it is specified, it MUST evaluate to true to allow the bypass.       
 * </ul>
 *
 */
public class BypassServerAspect {
    /** Shipping category MUST be in effect for the bypass to apply. */
    private static final CategoryGroupCode SHIPPING_CATEGORY = CategoryGroupCode
            .getInstance("SHP");

    /** The client state service we use to determine the category group. */
    private final ClientState clientState;
    /** The interaction policy service we check for policy status. */
    private final ServerInteractionPolicyService serverInteractionPolicyService;

    /**
     * Create an instance for the given objects.
     * 
     * @param clientStateIn
     *            the client state service
     * @param serverInteractionPolisyServiceIn
     *            service that tells us what the policy is
     */
    public BypassServerAspect(ClientState clientStateIn,
            ServerInteractionPolicyService serverInteractionPolisyServiceIn) {
        this.clientState = clientStateIn;
        this.serverInteractionPolicyService = serverInteractionPolisyServiceIn;
    }

    /**
     * Executed the 'around' advice for classes and methods annotaded with
     * {@link BypassServer}.
     * 
     * @param pjp
     *            the {@link ProceedingJoinPoint}
     * @param bypassAnnot
     *            the annotation instance
     * @return the object to return
     * @throws Throwable
     *             something bad happened
     */
    public Object maybeCall(ProceedingJoinPoint pjp,
            BypassServer bypassAnnot) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        // The bypass exception is thrown before any result is built, so with an exception
        // configured, returnValue is never used.
        if (isServerCallBypassed(signature, bypassAnnot, pjp.getArgs())) {
            maybeThrowException(signature, bypassAnnot);
            return getBypassResult(signature, bypassAnnot);
        } else {
            return pjp.proceed();
        }
    }

    /**
     * if requested in the annotation: throw exception on bypass.
     */
    private void maybeThrowException(MethodSignature signature,
            BypassServer bypassAnnot) throws Exception {
        Class<?> exceptionClass = bypassAnnot.exception();
        if (Void.class.equals(exceptionClass)) {
            return;
        }
        // Throwables that are not Exceptions, such as Errors, are refused.
        if (!Exception.class.isAssignableFrom(exceptionClass)) {
            throw new IllegalStateException(
                    "Unexpected exception class for bypass: " + signature);
        }
        Exception ex;
        try {
            // A constructor taking a String is preferred and gets the message "bypassed". Only if
            // that fails is the no-argument constructor tried.
            Constructor<?> constructor = exceptionClass
                    .getConstructor(String.class);
            ex = (Exception) constructor.newInstance("bypassed");
        } catch (Exception ex1) {
            // then you'll have to use the default constructor.
            try {
                Constructor<?> constructor = exceptionClass
                        .getConstructor();
                ex = (Exception) constructor.newInstance();
            } catch (Exception ex2) {
                throw new IllegalStateException(
                        "Failed to create exception class for bypass "
                                + signature
                                + ": no String or default constructor", ex2);
            }
        }
        throw ex;
    }

    /**
     * Construct proper return object for the annotation. Void calls and an
     * explicit "null" return value give null. Collection types give an empty
     * collection, int types the annotated value, and other objects are
     * created with their default constructor.
     */
    private Object getBypassResult(MethodSignature signature,
            BypassServer bypassAnnot) {
        Class<?> retType = signature.getReturnType();
        
        if (retType.equals(void.class)) {
            return null;
        }
        
        String annotReturnValueStr = bypassAnnot.returnValue();

        // explicit null
        if ("null".equals(annotReturnValueStr)) {
            return null;
        }
        
        // empty sets
        if (Set.class.isAssignableFrom(retType)) {
            return new HashSet<Object>();
        }
        
        // lazy loaded collections
        if (LazyList.class.isAssignableFrom(retType)) {
            throw new IllegalStateException(
                    "No support yet for bypassing a lazy list call: " + signature);
        }
        
        // empty lists created as ArrayList.
        if (List.class.isAssignableFrom(retType)) {
            return new ArrayList<Object>();
        }
        
        // empty collections created as ArrayList.
        if (Collection.class.isAssignableFrom(retType)) {
            return new ArrayList<Object>();
        }
        
        // primitives and primitive wrappers, if annotated must accept int
        // value for bypass method as return value.
        if (retType.isPrimitive() || isWrapperClass(retType)) {
            if (retType.equals(Integer.TYPE) || retType.equals(Integer.class)) {
                // The default empty returnValue makes this throw NumberFormatException, so int
                // methods must set a value; returnValue "0" yields 0. Other primitives, boolean
                // included, are rejected.
                return Integer.valueOf(annotReturnValueStr);
            } else {
                throw new IllegalStateException(
                        "No support for return type in bypass:" + signature);
            }
        }
        
        try {
            // Needs an accessible no-argument constructor. Interfaces such as Map, and abstract
            // types, end in IllegalStateException.
            return retType.newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException(
                    "Can't construct return value for bypass:" + signature, ex);
        }
    }

    /**
     * Check if the given class is one of the standard primitive wrapper classes.
     */
    private boolean isWrapperClass(Class<?> clazz) {
        // Commons Lang gives null for any class that is not a primitive wrapper.
        return ClassUtils.wrapperToPrimitive(clazz) != null;
    }

    /**
     * Check BypassServer annotation to see if this server call is bypassed.
     */
    private boolean isServerCallBypassed(MethodSignature signature,
            BypassServer bypassAnnot, Object[] args) {
        // Checks run in this order: the shipping category group, then the policy, then the
        // optional evaluation method.
        if (!clientState.getCategoryGroupCode().equals(SHIPPING_CATEGORY)) {
            return false;
        }
        if (serverInteractionPolicyService.getServerInteractionPolicy() == ServerInteractionPolicy.CONSULT_SERVER_ALWAYS) {
            return false;
        }
        Class<?> evalRequireServerClass = bypassAnnot
                .evalRequireServerClass();
        // No evaluation class means the bypass needs no further condition.
        if (Void.class.equals(evalRequireServerClass)) {
            return true;
        }
        String evalRequireServerMethod = bypassAnnot
                .evalRequireServerMethod();
        if (evalRequireServerMethod.length() == 0) {
            // For an annotated method findRates, the default condition is findRatesBypass.
            evalRequireServerMethod = signature.getName() + "Bypass";
        }
        try {
            // The condition must be public, take exactly the annotated method's parameter types,
            // and be static, because it is invoked with a null target.
            Method evalMethod = evalRequireServerClass.getMethod(
                    evalRequireServerMethod, signature.getParameterTypes());
            return (Boolean) evalMethod.invoke(null, args);
        } catch (Exception ex) {
            // Any failure, including a null result from the condition, becomes
            // IllegalStateException rather than a server call.
            throw new IllegalStateException(
                    "Failed to evaluate bypass condition:" + signature, ex);
        }
    }

}
