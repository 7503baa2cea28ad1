// Stand-in for the JavaScriptCore binding, which no registry serves: it runs the scripts through
// Mozilla Rhino, interpreted, with only the members the app calls.
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSContext {

    final Scriptable scope;

    public JSContext() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    public JSValue evaluateScript(String script) {
        Context cx = enter();
        try {
            return new JSValue(this, cx.evaluateString(scope, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }

    /**
     * A missing name gives Rhino's NOT_FOUND marker, not undefined as JavaScriptCore would.
     */
    public JSValue property(String name) {
        return new JSValue(this, ScriptableObject.getProperty(scope, name));
    }
}
