// Stand-in for the MultiType library's MultiTypeAdapter: a RecyclerView adapter that hands each item to the binder registered for its class.
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items = new ArrayList<>();

    private final List<Class<?>> classes = new ArrayList<>();

    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    /**
     * A class registered twice gets a second entry here, and the first binder keeps winning,
     * unlike MultiType, where the later register replaces the earlier binder.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        binder.adapter = this;
        classes.add(clazz);
        binders.add(binder);
    }

    @NonNull
    public List<Object> getItems() {
        return items;
    }

    public void setItems(@NonNull List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The view type is the index of the binder: the one for the item's own class, else for a superclass. */
    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        int index = classes.indexOf(clazz);
        for (int i = 0; index < 0 && i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                index = i;
            }
        }
        // An item with no binder gets IllegalStateException in this stub, unlike MultiType, which
        // throws BinderNotFoundException.
        if (index < 0) {
            throw new IllegalStateException("No ItemViewBinder registered for " + clazz.getName());
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position), payloads);
    }
}
