/*
 * Search bar with a back icon, an input field and a search button, all reporting to one
 * SearchChangedAndOnClickListener. The back icon and the button pass clicks and the raw text
 * through. The Enter key hides the keyboard and passes the trimmed text. A text watcher caps input
 * at 20 characters and reports when the field becomes blank. The listener must be set before the
 * user interacts, as the click, key and text handlers call it directly.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.ToastUtils;

public class SearchView extends LinearLayout {

    private Context mContext;
    private View view;
    private ImageView imageView;
    private EditText editText;
    private TextView textView;


    private SearchChangedAndOnClickListener searchChangedAndOnClickListener;
    /**
     * Bare hint text. The field first shows it with a prefix, and shows this unprefixed form once
     * touched while empty.
     */
    private String hint;

    public SearchView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        view = View.inflate(mContext, R.layout.view_search_layout, this);
        imageView = view.findViewById(R.id.ic_nav_back_tr);
        editText = view.findViewById(R.id.view_search_et);
        textView = view.findViewById(R.id.view_search_btn);

        // Focus goes to the input as soon as the view is built.
        editText.requestFocus();

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChangedAndOnClickListener.onClick();
            }
        });

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChangedAndOnClickListener.onSearch(editText.getText().toString());
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts on key release only, so one Enter press reports once. Returning false
                // leaves the key to the EditText's default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searchChangedAndOnClickListener.afterTextChanged(editText.getText().toString().trim());
                }
                return false;
            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked after trimming. A 25-character entry is cut to its first 20
                // trimmed characters and a toast is shown. setText triggers this watcher again,
                // which now sees 20 and stops. Text that is blank after trimming triggers the
                // no-argument afterTextChanged instead.
                if (editText.getText().toString().trim().length() > 0) {
                    if (editText.getText().toString().trim().length() > 20) {
                        editText.setText(editText.getText().toString().trim().substring(0, 20));
                        ToastUtils.showToast(mContext, "您输入的字数太长啦，20个字以内哦~");
                    }
                } else {
                    searchChangedAndOnClickListener.afterTextChanged();
                }

            }
        });

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only an empty field swaps the hint, replacing the prefixed text from
                // setSearchViewHint with the stored hint. Returning false lets the EditText still
                // handle the touch.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setHint(hint);
                }
                return false;
            }
        });
    }


    public void setSearchViewHint(String hint) {
        this.hint = hint;
        // Stores the value unprefixed for the touch handler, while the field shows it with the
        // prefix.
        editText.setHint("大家都在搜 " + hint);
    }

    public void setSearchChangedAndOnClickListener(SearchChangedAndOnClickListener searchChangedAndOnClickListener) {
        this.searchChangedAndOnClickListener = searchChangedAndOnClickListener;
    }

    public void setSearchViewText(String text) {
        editText.setText(text);
    }

    public interface SearchChangedAndOnClickListener {
        void afterTextChanged(String str);

        void afterTextChanged();

        void onClick();

        void onSearch(String str);

    }


}
