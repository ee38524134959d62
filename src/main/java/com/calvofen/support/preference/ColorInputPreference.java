/*
 * Embeds a single-line ColorEditText in a preference row so a text value can be edited in place.
 * The full text is held in content and persisted as a string. Binding moves the one edit field
 * into the row's container, sets up the clear button, and posts a pass that shortens over-wide
 * text to the field's width with a trailing "...". A focus listener joins the parts: gaining focus
 * swaps the full content back in and attaches a TextChangeWatcher that copies typing into content,
 * and losing focus detaches it, offers content to the change listener, saves it through setContent
 * and shortens the display again. Without a title, the clear button shows only while the field is
 * focused and content is non-empty.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ViewUtils;
import com.calvofen.support.widget.ColorEditText;

public class ColorInputPreference extends ColorPreference {

    private ImageView clearButton;
    private ColorEditText editText;
    /**
     * Records only whether the XML declares a title; this decides the text alignment and whether
     * the clear button can ever show.
     */
    private boolean hasTitle;
    /**
     * Whether over-wide text may be shortened. A password transformation turns it off at bind
     * time, and while it is off, getText and setContent work through the field's own text.
     */
    private boolean ellipsize;
    /**
     * True while the field shows a shortened copy instead of content; the focus listener and
     * TextChangeWatcher read it to tell the two apart.
     */
    private boolean ellipsized;
    private CharSequence hint;
    /**
     * Last focus state reported by the listener, reapplied to the field on the next bind.
     */
    private boolean focused;
    /**
     * Created on the first focus change and attached only while the field has focus.
     */
    private TextChangeWatcher textWatcher;
    /**
     * Full text value: it is what gets persisted, saved in instance state and handed to change
     * listeners, while the field may show a shortened copy.
     */
    private CharSequence content;

    private Context context;
    private View itemView;

    public ColorInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorInputPreferenceStyle);
    }

    public ColorInputPreference(Context context, AttributeSet attrs,
                                int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorInputPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // The android.R.id.input id is what onBindViewHolder looks for to tell whether a container
        // already holds this field.
        editText = new ColorEditText(context, attrs);
        editText.setId(android.R.id.input);
        editText.setBackgroundResource(0);
        editText.initStyle();
        editText.setSingleLine(true);
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.color_input_edit_text_padding_end);
        editText.setPaddingRelative(0, 0, padding, 0);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorInputPreference, defStyleAttr, defStyleRes);
        content = a.getText(R.styleable.ColorInputPreference_colorContent);
        hint = a.getText(R.styleable.ColorInputPreference_colorHint);
        // Ellipsizing defaults to on when the attribute is absent.
        ellipsize = a.getBoolean(R.styleable.ColorInputPreference_colorEllipsize, true);
        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                R.styleable.TextView, defStyleAttr, defStyleRes);
        boolean selectAllOnFocus = a.getBoolean(R.styleable.TextView_android_selectAllOnFocus, false);
        if (selectAllOnFocus) {
            // Schedules a single selectAll, 100 ms after construction, when selectAllOnFocus is
            // set in XML.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.selectAll();
                }
            }, 100);
        }
        a.recycle();
        a = context.obtainStyledAttributes(attrs,
                R.styleable.Preference, defStyleAttr, defStyleRes);
        hasTitle = a.getText(R.styleable.Preference_android_title) != null;
        a.recycle();

        // With a title, the text sits at the end of the row beside it; without one, it starts at
        // the leading edge.
        if (hasTitle) {
            editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        } else {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is read as a String, which onSetInitialValue casts back; a missing value
        // gives null.
        return a.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact-class check means only states written by this class's onSaveInstanceState
        // restore content; a null or other state goes to the superclass alone.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restored text goes through setContent, so it is persisted when non-null and may notify
        // dependents.
        setContent(myState.text);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        itemView = view.findViewById(R.id.color_preference);
        ViewGroup editContainer = (ViewGroup) itemView
                .findViewById(R.id.edittext_container);
        if (null != editContainer) {
            EditText ed = (EditText) editContainer.findViewById(android.R.id.input);
            // A rebind can hand over a container that holds another view or no field. The single
            // editText is then removed from any earlier parent, since a view can have only one
            // parent, and the container is emptied so it holds just this field.
            if (!editText.equals(ed)) {
                ViewParent parent = editText.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(editText);
                }

                editContainer.removeAllViews();
                editContainer.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        clearButton = (ImageView) itemView.findViewById(android.R.id.button1);

        // Binding stops here when the row has no clear button, so the hint, focus, enabled state
        // and focus listener are then not applied.
        if (null == editText || null == clearButton) {
            return;
        }
        ViewUtils.setFocusable(clearButton, false);
        // With a title, the clear button is removed from layout; without one, it is INVISIBLE so
        // it keeps its space until updateClearButton shows it.
        if (hasTitle) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            // The field takes the title view's pixel text size.
            TextView tmp = (TextView) itemView.findViewById(android.R.id.title);
            float textSize = tmp.getTextSize();
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    editText.requestFocus();
                    clearButton.setVisibility(View.INVISIBLE);
                }
            });
        }

        // A password transformation switches ellipsizing off, and because nothing sets it back, it
        // stays off for later binds and for getText.
        TransformationMethod method = editText.getTransformationMethod();
        if (method instanceof PasswordTransformationMethod) {
            ellipsize = false;
        }

        // getText gives content when ellipsizing is on, otherwise the field's current text.
        final CharSequence current = getText();
        if (!TextUtils.isEmpty(current)) {
            // Shortening is posted to the field instead of running during binding, because it
            // depends on the field's width.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    // Shorten the text to the visible width and append "..."
                    int widthLimit = editText.getWidth()
                            - editText.getCompoundPaddingLeft()
                            - editText.getCompoundPaddingRight();
                    String str = current.toString();
                    Paint paint = editText.getPaint();
                    // breakText returns how many leading characters fit the width. For example, if
                    // 12 of 20 characters fit, character 12 is checked and the text becomes the
                    // first 11 characters plus "...", or the first 10 if that character is
                    // illegal. Math.max keeps the end index at zero or above when 0 or 1
                    // characters fit.
                    int availableBytes = paint.breakText(str, true,
                            widthLimit, null);
                    if (availableBytes != str.length() && ellipsize) {
                        boolean illegal = isIllegalChar(str
                                .charAt(availableBytes));
                        str = str.substring(0, Math.max(0, illegal ? (availableBytes - 2)
                                : (availableBytes - 1)));
                        str += "...";
                        ellipsized = true;
                    } else {
                        ellipsized = false;
                    }
                    // When nothing is cut, the full text is written back unchanged.
                    editText.setText(str);
                }
            });

        }

        // An empty hint leaves the field's existing hint in place.
        CharSequence hint = getHint();
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // Focus is reapplied from the stored state so that a rebind keeps it.
        if (focused) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
        editText.setEnabled(isEnabled());
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText ed = (EditText) v;
                focused = hasFocus;
                if (null == textWatcher) {
                    textWatcher = new TextChangeWatcher();
                }
                // tmp holds content as it was when focus changed; on focus loss, it is the text
                // measured for shortening.
                CharSequence tmp = content;
                if (hasFocus) {
                    // On focus gain a shortened display is swapped back to the full content. A
                    // prior select-all is kept when the old selection covered the whole shown
                    // text.
                    if (ellipsized) {
                        int start = editText.getSelectionStart();
                        int end = editText.getSelectionEnd();
                        // The selection is read before setText, which replaces it; end is compared
                        // against the length of the shortened text, and select-all also needs
                        // non-null content.
                        boolean selectAll = null != tmp && start == 0
                                && end == ed.length();
                        ed.setText(content);
                        ellipsized = false;
                        if (selectAll) {
                            ed.selectAll();
                        }
                    }
                    ed.addTextChangedListener(textWatcher);
                } else {
                    // The watcher is removed before the shortened text is written below, so that
                    // write does not reach content.
                    ed.removeTextChangedListener(textWatcher);
                    // The change listener can veto the value; content then still holds the edited
                    // text in memory, but setContent is not called, so it is neither persisted nor
                    // announced.
                    if (callChangeListener(content)) {
                        setContent(content);
                    }
                    if (null != tmp) {
                        int widthLimit = editText.getWidth()
                                - editText.getCompoundPaddingLeft()
                                - editText.getCompoundPaddingRight();
                        String str = tmp.toString();
                        Paint paint = ed.getPaint();
                        int availableBytes = paint.breakText(str, true,
                                widthLimit, null);
                        // Same shortening as in the bind pass; when the text fits, the field
                        // already shows the full text and is left as it is.
                        if (availableBytes != str.length() && ellipsize) {
                            boolean illegal = isIllegalChar(str
                                    .charAt(availableBytes));
                            str = str
                                    .substring(
                                            0,
                                            Math.max(0, illegal ? (availableBytes - 2)
                                                    : (availableBytes - 1))
                                    );
                            str += "...";
                            ellipsized = true;
                            ed.setText(str);
                        } else {
                            ellipsized = false;
                        }
                    }
                }
                updateClearButton(hasFocus, TextUtils.isEmpty(content));
            }
        });
    }

    /**
     * Called on each focus change and after each edit; with no title, the button is visible only
     * while focused with non-empty content.
     */
    private void updateClearButton(boolean hasFocus, boolean emptyContent) {
        if (null == clearButton) {
            return;
        }
        if (hasTitle) {
            clearButton.setVisibility(View.GONE);
            return;
        }
        if (hasFocus && !emptyContent) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies edits into content while attached; only afterTextChanged acts.
     */
    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // While the field shows the shortened display, text containing "..." is taken for it
            // and is not copied into content.
            if (!ellipsized || !str.contains("...")) {
                content = s.toString();
            }
            // Focus is passed as true because the watcher is attached only while the field has
            // focus.
            updateClearButton(true, TextUtils.isEmpty(content));
        }

    }

    // True for characters outside the valid ranges, such as control characters and surrogates
    private boolean isIllegalChar(char c) {
        // NUL, tab, line feed and carriage return count as legal.
        if (c == 0x0000
                || c == 0x0009
                || c == 0x000A
                || c == 0x000D) {
            return false;
        }
        if (c >= 0x0020
                && c <= 0xD7FF) {
            return false;
        }
        if (c >= 0xE000
                && c <= 0xFFFD) {
            return false;
        }
        // The char values that reach here are 0x01–0x08, 0x0B, 0x0C, 0x0E–0x1F, the surrogates
        // 0xD800–0xDFFF, 0xFFFE and 0xFFFF; each is below 0x10000, so each returns true.
        return c < 0x10000
                || c > 0x10FFFF;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Content from XML attributes, when present, is the fallback for a missing persisted value.
        String current = null == content ? null : content.toString();
        // When restoring, the stored string is read; otherwise the default from onGetDefaultValue,
        // possibly null, is applied.
        setContent(restorePersistedValue ? getPersistedString(current) : (String) defaultValue);
    }

    public CharSequence getText() {
        // With ellipsizing off, the field is the live source, including edits not yet copied into
        // content.
        if (!ellipsize && null != editText) {
            return editText.getText();
        }
        return content;
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setContent(CharSequence content) {
        // TextUtils.equals compares contents, so only a value with different text calls
        // notifyChanged.
        final boolean changed = !TextUtils.equals(this.content, content);
        if (changed) {
            notifyChanged();
        }
        // Blocking is sampled before and after the assignment, so dependents are told only when it
        // flips, for example when content goes from "" to "abc".
        final boolean wasBlocking = shouldDisableDependents();
        this.content = content;
        // Without ellipsizing, the field shows the full text as well.
        if (!ellipsize && null != editText) {
            editText.setText(content);
        }

        // A null value is not persisted, so an earlier stored string remains.
        if (content != null) {
            persistString(content.toString());
        }

        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }

    }

    @Override
    public boolean shouldDisableDependents() {
        // Null or empty content disables dependents.
        return TextUtils.isEmpty(content) || super.shouldDisableDependents();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When the preference is persistent, the superclass state is returned alone, and onRestoreInstanceState then
        // skips setContent.
        if (isPersistent()) {
            return superState;
        }

        // text stays null when content is null, and restoring then passes null to setContent.
        final SavedState myState = new SavedState(superState);
        if (null != content) {
            myState.text = content.toString();
        }

        return myState;
    }

    /**
     * SavedState, a subclass of {@link Preference.BaseSavedState} that will
     * store the state of this preference.
     */
    private static class SavedState extends Preference.BaseSavedState {

        /**
         * Written after the superclass data; the Parcel constructor reads it back in the same
         * order.
         */
        String text;

        public SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcel uses this to rebuild SavedState when the parcelable is read back.
         */
        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
