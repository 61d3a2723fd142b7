/*
 * Records a baseline of every EditText, Spinner and ListView found under an activity's decor view,
 * then reports whether any of them now differs from it. Only reset() takes the baseline, not the
 * constructor, so hasChanges() finds nothing to compare until reset() has run. markDirty() forces
 * a change to be reported until the next reset().
 */
package app.sales;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.ui.ViewTreeWalker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormChangeTracker {

    /**
     * Keyed by the view object; holds the text, selected item or ListSnapshot read when that view
     * was first visited.
     */
    private final HashMap<View, Object> values = new HashMap<>();
    private final ViewTreeWalker viewCollector;
    private boolean dirty = false;
    private final View rootView;

    /**
     * Any view type other than the three visited ones throws, so the walker callbacks below may
     * only store those types.
     */
    private Object readValue(View v) {
        if (v instanceof EditText) {
            return ((EditText)v).getText().toString();
        } else if (v instanceof Spinner) {
            return ((Spinner)v).getSelectedItem();
        } else if (v instanceof ListView) {
            return new ListSnapshot((ListView)v);
        } else {
            throw new RuntimeException("O tipo não foi implementado para obter seu valor atual.");
        }
    }

    /**
     * Either side may be null, as with a Spinner that has no selection. Two nulls count as
     * unchanged, and one null against a value counts as changed.
     */
    private boolean isEntryChanged(Map.Entry<View, Object> e) {
        View v = e.getKey();
        Object expectedVal = e.getValue();
        Object currentVal = readValue(v);
        if (currentVal != null) {
            return !currentVal.equals(expectedVal);
        } else if (expectedVal != null) {
            return !expectedVal.equals(currentVal);
        } else {
            return false;
        }
    }

    public Boolean hasChanges() {
        if (dirty)
            return true;
        for (Map.Entry<View, Object> e : values.entrySet()) {
            if (isEntryChanged(e))
                return true;
        }
        return false;
    }

    /**
     * Clearing before the walk matters: the visit callbacks skip views already in the map, so
     * stale baselines would otherwise survive.
     */
    public void reset() {
        dirty = false;
        values.clear();
        viewCollector.visit(rootView);
    }

    public void markDirty() {
        this.dirty = true;
    }

    private class ListSnapshot {

        private final ListView listView;
        private final ArrayList<Object> items;

        public ListSnapshot(ListView listView) {
            this.listView = listView;
            this.items = new ArrayList<>();

            for (int i = 0; i < this.listView.getAdapter().getCount(); i++) {

                this.items.add(this.listView.getAdapter().getItem(i));
            }
        }

        @Override
        public boolean equals(Object o) {
            ListSnapshot other = (ListSnapshot)o;

            // Equal only when both adapters reported the same count and every position holds the
            // very same object. A row replaced by an equal but new object counts as a change.
            if (other.items.size() != this.items.size()) {
                return false;
            } else {
                return sameItems(this.items, other.items);
            }
        }

        // Items are compared by reference, not by equals().
        private boolean sameItems(ArrayList<Object> a, ArrayList<Object> b) {
            int count = a.size();
            for (int i = 0; i < count; i++) {
                if (a.get(i) != b.get(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    public FormChangeTracker(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
        viewCollector = new ViewTreeWalker() {
            @Override
            protected void visitEditText(EditText v) {
                // Keeps the first value seen for a view, so a view reached twice in one walk keeps
                // a single baseline.
                if (!values.containsKey(v))
                    values.put(v, readValue(v));
            }

            @Override
            protected void visitListView(ListView v) {
                super.visitListView(v);

                if (!values.containsKey(v))
                    values.put(v, readValue(v));
            }

            @Override
            protected void visitSpinner(Spinner v) {
                if (!values.containsKey(v))
                    values.put(v, readValue(v));
            }
        };
    }
}
