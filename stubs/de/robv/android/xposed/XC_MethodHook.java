// Stand-in for the Xposed framework's XC_MethodHook: the callback run around a hooked method.
package de.robv.android.xposed;

import java.lang.reflect.Member;

/** Stand-in: callbacks run before and after a hooked method (see XposedBridge.invokeHookedMethod). */
public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** One call of a hooked method: its target, arguments and outcome. */
    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        private Throwable throwable;
        /** Set once a result or throwable is set, so the original method is skipped. */
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }

        /**
         * The only way here to see a throwable; Xposed's param also has hasThrowable and
         * getThrowable.
         */
        public Object getResultOrThrowable() throws Throwable {
            if (throwable != null) throw throwable;
            return result;
        }
    }
}
