/*
 * Wraps an input field, its error label and its underline view, all found by id in a parent view,
 * and validates the field after every edit. The constructor's text watcher calls checkInputText.
 * Subclasses override that method to check the trimmed text and then call setTextError, where an
 * empty message restores the black underline and hides the label, and any other message shows it
 * with the error colour.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import oka.truck.com.okadriver.R;

public class CustomEditText {
    private EditText editor;
    private TextView error;
    private View line;
    private LinearLayout layout;
    private boolean errorStatue;
    Context context;

    /**
     * The three ids must resolve inside view, and the underline starts black before any validation
     * has run.
     */
    CustomEditText(View view, int id_editText, int id_error, int id_line,Context context) {
        this.editor=view.findViewById(id_editText);
        this.error=view.findViewById(id_error);
        this.line=view.findViewById(id_line);
        this.errorStatue=false;
        this.context=context;
        line.setBackgroundColor(context.getResources().getColor(R.color.colorblack));
        // checkInputText dispatches to the subclass override and runs only on later edits, so
        // fields that a subclass sets after this constructor are ready by then.
        getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkInputText();
            }
        });
    }

    public EditText getEditor() { return editor; }
    public void setEditor(EditText editor) {
        this.editor = editor;
    }

    public TextView getError() {
        return error;
    }
    public void setError(TextView error) {
        this.error = error;
    }

    public View getLine() {
        return line;
    }
    public void setLine(View line) {
        this.line = line;
    }

    /**
     * The text is trimmed, so text made only of spaces counts as empty in every check.
     */
    public String getText(){
        return editor.getText().toString().trim();
    }

    void setTextError(String text) {
        this.error.setText(text);
        if (text.isEmpty()){
            line.setBackgroundColor(context.getResources().getColor(R.color.colorblack));
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when an error appears.
            error.setVisibility(View.INVISIBLE);
            errorStatue=false;
        }else {
            line.setBackgroundColor(context.getResources().getColor(R.color.colorError));
            error.setVisibility(View.VISIBLE);
            errorStatue=true;
        }
    }

    /**
     * The base rule rejects every input and is used when a subclass does not override it.
     */
    public boolean checkInputText() {
        return false;
    }

    public LinearLayout getLayout() {
        return layout;
    }
    public void setLayout(View view, int layoutID) {
        this.layout = view.findViewById(layoutID);
    }
}
