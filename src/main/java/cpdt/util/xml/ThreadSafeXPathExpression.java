/*
 * Wraps one XPath string so that a single instance can be shared. Each thread gets its own
 * compiled copy, built on that thread's first evaluation. The constructor compiles the calling
 * thread's copy at once, so a bad expression fails when the object is made rather than on first
 * use.
 */
package cpdt.util.xml;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.xml.sax.InputSource;

/**
 * An XPathExpression that may be shared between threads: each thread evaluates its own compiled
 * copy. A null context item gives null instead of an exception.
 */
public class ThreadSafeXPathExpression implements XPathExpression {

    private final String expression;
    private final XPathVariableResolver resolver;
    /**
     * Each thread runs compile on its first get and keeps that result; all copies use the same
     * expression and resolver.
     */
    private final ThreadLocal<XPathExpression> compiled = ThreadLocal.withInitial(this::compile);

    public ThreadSafeXPathExpression(String expression) {
        this(expression, null);
    }

    /**
     * @throws IllegalArgumentException if the expression does not compile
     */
    public ThreadSafeXPathExpression(String expression, XPathVariableResolver resolver) {
        this.expression = expression;
        this.resolver = resolver;
        // Compiling here makes an invalid expression throw from the constructor, and the calling
        // thread's copy is then ready.
        compiled.get();
    }

    private XPathExpression compile() {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The same resolver instance is set on every thread's XPath, so variable values come from
        // one shared object.
        if (resolver != null) {
            xpath.setXPathVariableResolver(resolver);
        }
        try {
            return xpath.compile(expression);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("invalid XPath: " + expression, e);
        }
    }

    @Override
    public Object evaluate(Object item, QName returnType) throws XPathExpressionException {
        // A null item returns null here instead of reaching the compiled expression.
        if (item == null) {
            return null;
        }
        return compiled.get().evaluate(item, returnType);
    }

    @Override
    public String evaluate(Object item) throws XPathExpressionException {
        if (item == null) {
            return null;
        }
        return compiled.get().evaluate(item);
    }

    @Override
    public Object evaluate(InputSource source, QName returnType) throws XPathExpressionException {
        return compiled.get().evaluate(source, returnType);
    }

    @Override
    public String evaluate(InputSource source) throws XPathExpressionException {
        return compiled.get().evaluate(source);
    }

    @Override
    public String toString() {
        return expression;
    }
}
