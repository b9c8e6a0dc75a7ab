/*
 * Stand-in for RongCloud IMKit's provider list (not served): the providers of one list, asked in
 * order; the first that accepts an item draws it (its index is the view type).
 */
package io.rong.imkit.widget.adapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProviderManager<T> {

    private final List<IViewProvider<T>> providers = new CopyOnWriteArrayList<>();

    public void addProvider(IViewProvider<T> provider) {
        providers.add(provider);
    }

    /** Inserted before the last (catch-all) provider. */
    public void addProvider(int index, IViewProvider<T> provider) {
        providers.add(Math.min(index, providers.size()), provider);
    }

    /** Puts provider in place of the registered one of class oldProviderClass (added when there is none). */
    public void replaceProvider(Class<?> oldProviderClass, IViewProvider<T> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProviderClass) {
                providers.set(i, provider);
                return;
            }
        }
        addProvider(0, provider);
    }

    public void removeProvider(IViewProvider<T> provider) {
        providers.remove(provider);
    }

    public List<IViewProvider<T>> getAllProvider() {
        return providers;
    }

    public int getProviderIndex(T item) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return -1;
    }

    public IViewProvider<T> getProvider(T item) {
        int index = getProviderIndex(item);
        return index < 0 ? null : providers.get(index);
    }

    public IViewProvider<T> getProvider(int viewType) {
        return viewType >= 0 && viewType < providers.size() ? providers.get(viewType) : null;
    }
}
