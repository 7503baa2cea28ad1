// Stand-in for the JavaScriptCore binding (see JSContext): a script function called through Rhino.
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class JSFunction extends JSValue {

    JSFunction(JSContext context, Object value) {
        super(context, value);
    }

    public JSValue call(Object thiz, Object... args) {
        Context cx = JSContext.enter();
        try {
            // Ignores thiz, unlike the library; the scope serves as this.
            return new JSValue(context, ((Function) value).call(cx, context.scope, context.scope, args));
        } finally {
            Context.exit();
        }
    }
}
