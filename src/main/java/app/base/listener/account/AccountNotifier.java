/*
 * Broadcasts a login event to every registered LoginListener through one shared instance.
 * Listeners register and unregister through ListenerRegistry, and notifyLogin calls each one
 * synchronously on the caller's thread.
 */
package app.base.listener.account;

import app.base.util.ListenerRegistry;

/**
 * Tells its listeners that the user has logged in.
 */
public class AccountNotifier extends ListenerRegistry<AccountNotifier.LoginListener> {

    /**
     * Public and volatile; getInstance creates it lazily under a class lock.
     */
    public static volatile AccountNotifier instance;

    public static AccountNotifier getInstance() {
        if (instance == null) {
            synchronized (AccountNotifier.class) {
                if (instance == null) {
                    instance = new AccountNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyLogin() {
        forEach(listeners, new Action<LoginListener>() {
            @Override
            public void invoke(LoginListener listener) {
                listener.onLogin();
            }
        });
    }

    public interface LoginListener {
        void onLogin();
    }
}
