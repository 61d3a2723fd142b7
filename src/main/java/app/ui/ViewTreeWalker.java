/*
 * Walks an Android view tree and sends each view to a type-specific hook that subclasses override.
 * visit tests subclasses before their parents: EditText and Button come before TextView, and
 * ListView comes before the generic ViewGroup. Views that match none of the types are skipped.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewTreeWalker {
    protected void visitEditText(EditText view){
        throw null;
    }
    
    protected void visitButton(Button view) {
    }

    protected void visitImageButton(ImageButton view) {
    }

    protected void visitTextView(TextView view) {
    }

    protected void visitSpinner(Spinner view) {
    }

    /**
     * By default this recurses into the children the list currently holds.
     */
    protected void visitListView(ListView view) {
        visitChildren(view);
    }

    protected void visitChildren(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            visit(group.getChildAt(i));
        }
    }

    public void visit(View view) {
        if (view instanceof EditText) {
            visitEditText((EditText) view);
        } else if (view instanceof Button) {
            visitButton((Button) view);
        } else if (view instanceof ImageButton) {
            visitImageButton((ImageButton) view);
        } else if (view instanceof TextView) {
            visitTextView((TextView) view);
        } else if (view instanceof Spinner){
            // Spinner is a ViewGroup, but this branch comes first, so by default its children are
            // not walked.
            visitSpinner((Spinner)view);
        }else if (view instanceof ListView) {
            visitListView((ListView) view);
        } else if (view instanceof ViewGroup) {
            visitChildren((ViewGroup) view);
        }
    }
}
