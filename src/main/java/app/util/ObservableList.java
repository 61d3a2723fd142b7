/*
 * An ArrayList that calls onRefresh on each registered listener after add, addAll, clear, both
 * forms of remove and removeAll, whether or not the call changed the list. Listeners are held
 * through weak references, so the list does not keep them alive; a listener must be referenced
 * elsewhere or it may be collected and quietly dropped at the next notification.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class ObservableList<T> extends ArrayList<T> {

    private final ArrayList<WeakReference<RefreshListener>> listeners = new ArrayList<WeakReference<RefreshListener>>();

    @Override
    public boolean add(T object) {
        boolean changed = super.add(object);
        notifyListeners();
        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends T> paramCollection) {
        boolean changed = super.addAll(paramCollection);
        notifyListeners();
        return changed;
    }

    public void addListener(RefreshListener listener) {
        addListenerNotifying(listener, false);
    }

    public void addListenerNotifying(RefreshListener listener, boolean notify) {
        // With notify true the new listener is refreshed once straight away, so it can show the
        // current contents.
        listeners.add(new WeakReference<RefreshListener>(listener));
        if (notify)
            listener.onRefresh();
    }

    /**
     * Matches by identity and removes only the first match; returning right after the removal
     * keeps the for-each from continuing over a modified list, which would throw
     * ConcurrentModificationException.
     */
    public void removeListener(RefreshListener listener) {
        for (WeakReference<RefreshListener> w : listeners) {
            if (w.get() == listener) {
                listeners.remove(w);
                return;
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        notifyListeners();
    }

    /**
     * Cleared references are gathered during the loop and removed afterwards, because removing
     * them inside the for-each would throw ConcurrentModificationException.
     */
    public void notifyListeners() {
        ArrayList<WeakReference<RefreshListener>> noListeners = null;
        for (WeakReference<RefreshListener> w : listeners) {
            if (w.get() == null) {
                if (noListeners == null) {
                    noListeners = new ObservableList<WeakReference<RefreshListener>>();
                }
                noListeners.add(w);
            } else {
                w.get().onRefresh();
            }
        }
        if (noListeners != null) {
            listeners.removeAll(noListeners);
        }
    }

    @Override
    public T remove(int paramInt) {
        T o = super.remove(paramInt);
        notifyListeners();
        return o;
    }

    @Override
    public boolean remove(Object paramObject) {
        boolean changed = super.remove(paramObject);
        notifyListeners();
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> paramCollection) {
        boolean changed = super.removeAll(paramCollection);
        notifyListeners();
        return changed;
    }

    public interface RefreshListener {
        public void onRefresh();
    }

}
