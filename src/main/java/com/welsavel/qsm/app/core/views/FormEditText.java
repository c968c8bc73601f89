/*
 * Builds a form row from the inflated layout. It has a label, an EditText for input and a
 * read-only TextView; only one of the two value views is visible at a time. The two-argument
 * constructor reads named XML attributes to set input type, key listener, fonts, colours, line,
 * hint and initial text. It also attaches a text watcher that trims input to maxLength, strips
 * apostrophes, validates money input and cuts extra decimals. setText fills both value views, with
 * money formatting when enabled. setState swaps which value view shows. The editable and
 * selectAllOnFocus flags, together with focus, decide whether the clear button appears.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.listener.IntegerKeyListener;
import com.welsavel.qsm.wise.seller.R;

public class FormEditText extends RelativeLayout {

	TextView labelView = null;
	/**
	 * Input view, shown while the row is editable; getText and the watchers read from it.
	 */
	EditText valueEdit = null;
	ImageView mustInputIcon = null;
	/**
	 * Display view, shown instead of valueEdit when setState(false, ...) makes the row read-only.
	 */
	TextView valueTextView = null;
	/**
	 * Set from the isEdit attribute and by setState; setBtnClear and the focus listener show the
	 * clear button only while it is true.
	 */
	Boolean editable = true;
	/**
	 * Limit used by the text watchers to trim input (default 200). It is separate from the
	 * LengthFilter installed by setMaxLength.
	 */
	private int maxLength;
	private Context context;
	/**
	 * Kept so setLabel can read labelcolor after construction; setLabel wraps that read in try, so
	 * any failure leaves colour 1.
	 */
	private AttributeSet attributes;
	private TextView mustEditView;

	public FormEditText(Context context) {
		super(context);
		this.context = context;
	}

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributes = attrs;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.form_edittext, this, true);
		labelView = findViewById(R.id.txtLabel);
		valueEdit = findViewById(R.id.txtValue);
		mustInputIcon = findViewById(R.id.mustInput);
		valueTextView = findViewById(R.id.runtxtValue);
		mustEditView = findViewById(R.id.must_edit);

		context.obtainStyledAttributes(attrs, R.styleable.Form);

		clearButton = findViewById(R.id.btnClear);
		tipIcon = findViewById(R.id.tip_icon);
		// Read once and captured for the lambda. Because clearFocus here clears and then
		// re-requests focus on valueEdit, both branches end with the edit holding focus.
		final Boolean clearFocus = StyleableUtil.getBoolean(attrs, "clearFocus", true);
		clearButton.setOnClickListener(v -> {
			// Going through setText clears both value views and lets setBtnClear hide this button
			// again.
			setText("");
			// 清除文字后按配置决定是否清除焦点
			if(clearFocus) {
				clearFocus();
			} else {
				valueEdit.requestFocus();
			}
		});
		Boolean mustinput = StyleableUtil.getBoolean(attrs, "mustinput", false);
		if (!mustinput) {
			mustInputIcon.setVisibility(View.INVISIBLE);
		} else {
			mustInputIcon.setVisibility(View.VISIBLE);
		}
		// The keys must match the XML attribute names exactly as spelled, including this one.
		isMoneyAllowNegative = StyleableUtil.getBoolean(attrs, "isMoneyAllowNegtive", false);
		// isMoney and isMoneyRound only affect setText formatting. isInputMoney turns on
		// validation in the watcher, and selectAllOnFocus keeps the clear button hidden.
		isMoney = StyleableUtil.getBoolean(attrs, "isMoney", false);
		isMoneyRound = StyleableUtil.getBoolean(attrs, "isMoneyRound", false);
		isInputMoney = StyleableUtil.getBoolean(attrs, "isInputMoney", false);
		selectAllOnFocus = StyleableUtil.getBoolean(attrs, "selectAllOnFocus", false);
		LinearLayout line = findViewById(R.id.line);
		Boolean isShow = StyleableUtil.getBoolean(attrs, "showline", true);
		if (isShow) {
			line.setVisibility(VISIBLE);
		} else {
			line.setVisibility(GONE);
		}
		if (StyleableUtil.getBoolean(attrs, "isSmallFont", false)) {
			valueTextView.setTextSize(13);
		}
		// This runs before the inputtype mapping below, and setInputType replaces the whole type,
		// so any inputtype code from 1 to 6 overrides the password setting.
		Boolean isUsesrPassword = StyleableUtil.getBoolean(attrs, "isUsesrPassword", false);
		if (isUsesrPassword) {
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		setLabel(StyleableUtil.getString(attrs, "label"));
		// Codes 1 to 6 map to input types; for example "5" gives a signed decimal number. An
		// absent or unknown code leaves the current type.
		String inputtype = StyleableUtil.getString(attrs, "inputtype");
		if ("1".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("2".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if ("3".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if ("4".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if ("5".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if ("6".equals(inputtype)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		String hint = StyleableUtil.getString(attrs, "hint");

		if (StringUtil.isStringNotEmpty(hint)) {
			valueEdit.setHint(hint);
		}
		// DigitsKeyListener(false, true) accepts unsigned decimals. If both keypad attributes are
		// true, the integer listener wins because it is set last.
		if (StyleableUtil.getBoolean(attrs, "isNumericKeypad", false)) {
			DigitsKeyListener nkl = new DigitsKeyListener(false, true);
			valueEdit.setKeyListener(nkl);
		}
		if (StyleableUtil.getBoolean(attrs, "isIntegerKeypad", false)) {
			IntegerKeyListener nkl = new IntegerKeyListener();
			valueEdit.setKeyListener(nkl);
		}
		maxLength = StyleableUtil.getInt(attrs, "maxLength", 200);
		final boolean clearFocusOnTouch = StyleableUtil.getBoolean(attrs, "ontouchClearFocus", true);

		// Returning false lets the EditText still handle the touch itself, such as placing the
		// cursor.
		valueEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (clearFocusOnTouch) {
					clearFocus();
				} else {
					valueEdit.requestFocus();
				}
				return false;
			}
		});
		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入后显示删除按钮
				setBtnClear(String.valueOf(valueEdit.getText()));
				// Only typing into a focused, enabled field is checked, so setText on an unfocused
				// field skips the checks. Each setText inside this block re-enters onTextChanged,
				// and the second pass sees the already-trimmed text and changes nothing.
				if (valueEdit.isEnabled() && valueEdit.isFocused()) {
					// 文本输入控件限制输入字数
					Editable editable = valueEdit.getText();
					if (!checkLength(String.valueOf(valueEdit.getText()), maxLength)) {
						AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
						// Example: maxLength 200 and a paste giving 205 characters keeps
						// substring(0, 200). The cursor then goes to the old selection end clamped
						// to the new length.
						int newLen = maxLength;
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr = str.substring(0, newLen);
						valueEdit.setText(newStr);
						editable = valueEdit.getText();
						int newSelEndIndex = selEndIndex > editable.length() ? editable.length() : selEndIndex;
						Selection.setSelection(editable, newSelEndIndex);
					}
					// 添加对'的过滤
					if (valueEdit.getText().toString().indexOf("'") > -1) {
						String str = valueEdit.getText().toString();
						// Longer text loses every apostrophe and the cursor moves to the end; a
						// lone apostrophe empties the field.
						if (str.length() > 1) {
							valueEdit.setText(str.replace("'", ""));
							int length = valueEdit.getText().length();
							if (length > 0) {
								Selection.setSelection(valueEdit.getText(), length);
							}
						} else {
							valueEdit.setText("");
						}
					}
					if (isInputMoney) {
						if (StringUtil.isStringNotEmpty(valueEdit.getText().toString())) {
							// Validation only shows a toast and never changes the text. A lone "-"
							// is accepted so a negative number can be started.
							if (isMoneyAllowNegative) {
								String input = valueEdit.getText().toString();
								if (!"-".equals(input.trim()) && !StringUtil.isInputNumberAllowNegative(input)) {
									String message = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
									AndroidUtil.showToastMessage(BaseActivity.baseContext, message, Toast.LENGTH_LONG);
								}
							} else {
								if (!StringUtil.isInputNumberAllowZero(valueEdit.getText().toString())) {
									String message = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
									AndroidUtil.showToastMessage(BaseActivity.baseContext, message, Toast.LENGTH_LONG);
								}
							}

						}
						// Extra decimals are cut, not rounded. Example with MoneyDecimalDigits 2:
						// "12.345" has 6 - 2 - 1 = 3 decimals, so substring(0, 5) gives "12.34".
						if (valueEdit.getText().toString().indexOf(".") > -1) {
							String str = valueEdit.getText().toString();
							LogUtil.d("FormEditText", str);
							if (str.length() - str.indexOf(".") - 1 > BaseActivity.MoneyDecimalDigits) {
								String newStr = str.substring(0, str.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
								valueEdit.setText(newStr);
							}
						}
					}
					// 含小数点时将光标移到末尾
					if (valueEdit.getText().toString().indexOf(".") > -1) {
						// Runs after the money trimming, so the cursor ends after the last kept
						// character.
						int length = valueEdit.getText().length();
						if (length > 0) {
							Selection.setSelection(valueEdit.getText(), length);
						}
					}
				}
			}
		});

		this.setEnabled(StyleableUtil.getBoolean(attrs, "enabled", true));
		// Must come after isMoney, isMoneyRound and noLimited are set so the initial text gets the
		// matching formatting.
		setText(StyleableUtil.getString(attrs, "text"));
		// 1 (the default) keeps the layout's colour; only 2 and 3 change it.
		int valuecolor = StyleableUtil.getInt(attrs, "valuecolor", 1);
		if (2 == valuecolor) {
			valueTextView.setTextColor(this.getResources().getColor(R.color.text_color_six));
		}
		if (3 == valuecolor) {
			valueTextView.setTextColor(this.getResources().getColor(R.color.text_color_one));
		}
		this.setHeight(StyleableUtil.getInt(attrs, "heightType", 1));
		if (StyleableUtil.getBoolean(attrs, "labelbold", false)) {
			TextPaint tp = labelView.getPaint();
			tp.setFakeBoldText(true);
		}

		if (StyleableUtil.getBoolean(attrs, "contentbold", false)) {
			TextPaint tp = valueTextView.getPaint();
			tp.setFakeBoldText(true);
			TextPaint tp2 = valueEdit.getPaint();
			tp2.setFakeBoldText(true);
		}
		// -1 means keep the layout's size; other values are applied in sp.
		int defaultSize = -1;
		int labelsize = StyleableUtil.getInt(attrs, "labelsize", defaultSize);
		if (-1 != labelsize) {
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelsize);
		}
		int contentsize = StyleableUtil.getInt(attrs, "contentsize", defaultSize);
		if (-1 != contentsize) {
			valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentsize);
			valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentsize);
		}

		// A false isEdit makes the row read-only through setState, which hides the must-input icon
		// whatever mustinput says.
		editable = StyleableUtil.getBoolean(attrs, "isEdit", true);
		if (!editable) {
			setState(false, mustinput);
		}

		int contentlines = StyleableUtil.getInt(attrs, "contentlines", 1);
		if (1 != labelsize) {
			valueTextView.setLines(contentlines);
		}

		// The clear button is hidden here and setBtnClear keeps it hidden while
		// select-all-on-focus is on.
		valueEdit.setSelectAllOnFocus(selectAllOnFocus);
		if (selectAllOnFocus) {
			clearButton.setVisibility(GONE);
		}

		String tipmsg = StyleableUtil.getString(attrs, "tipmsg");
		if (StringUtil.isStringNotEmpty(tipmsg)) {
			tipIcon.setVisibility(VISIBLE);
			// The click handler casts the context to BaseActivity, so a tipmsg needs the row to
			// live in such an activity.
			tipIcon.setOnClickListener(view -> ((BaseActivity) context).alert(tipmsg));
		}

		// Default weight 1.8; the cast assumes llLabel sits inside a LinearLayout.
		Float labelweight = StyleableUtil.getFloat(attrs, "labelweight", 1.8f);
		LinearLayout labelLayout = (LinearLayout) findViewById(R.id.llLabel);
		LinearLayout.LayoutParams LabelParams = (LinearLayout.LayoutParams) (labelLayout.getLayoutParams());
		LabelParams.weight = labelweight;
		labelLayout.setLayoutParams(LabelParams);

		// setFocusChangeListener and setOnFocusChangeListener replace this listener, and after
		// that the clear button no longer toggles on focus changes.
		valueEdit.setOnFocusChangeListener((v, hasFocus) -> {
			// 输入后显示删除按钮
			if (editable && !selectAllOnFocus && valueEdit.hasFocus() && StringUtil.isStringNotEmpty(valueEdit.getText().toString())) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Java runs these initialisers before the constructor body, so the attribute values assigned
	 * there are not reset.
	 */
	private boolean isMoney = false;
	private boolean isMoneyRound = false;
	private boolean isInputMoney = false;
	private boolean selectAllOnFocus = false;
	private boolean isMoneyAllowNegative = false;
	ImageButton clearButton;
	private ImageView tipIcon;

	public View getArrow() {
		return findViewById(R.id.arrow_ll);
	}

	/**
	 * Shows the button only when there is text, the edit is enabled, the row is editable,
	 * select-all-on-focus is off and the edit has focus; otherwise it is gone.
	 */
	private void setBtnClear(String text) {

		if (StringUtil.isStringNotEmpty(text) && this.valueEdit.isEnabled() && editable && !selectAllOnFocus && this.valueEdit.hasFocus()) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	public String getLabel() {
		return String.valueOf(this.labelView.getText());
	}

	public View getMain() {
		return findViewById(R.id.rl_main);
	}

	public String getHint() {
		// String.valueOf on a missing hint yields the text "null", not an empty string.
		return String.valueOf(this.valueEdit.getHint());
	}

	private void setTextHint(String str) {
		if (this.valueEdit.isEnabled()) {
			this.valueEdit.setHint(str);
		}
	}

	@Override
	public boolean isFocused() {
		return this.valueEdit.isFocused();
	}

	@Override
	public void clearFocus() {
		// Focus is cleared and then requested again on valueEdit, so callers end with the edit
		// focused if it can take focus.
		this.valueEdit.clearFocus();
		this.valueEdit.requestFocus();
	}

	public void setInputSelection(int selection) {
		// The index must lie within the current text length.
		Selection.setSelection(valueEdit.getText(), selection);
	}

	public void setIsInputMoney(boolean isInputMoney) {
		this.isInputMoney = isInputMoney;
	}

	public void setMoneyAllowNegtive(boolean flag) {
		isMoneyAllowNegative = flag;
	}

	// 检查输入长度是否在限制之内
	public boolean checkLength(String thisChar, int maxlong) {
		// Example: 200 characters with a limit of 200 passes, and 201 fails.
		int size = 0;
		size += thisChar.length();
		if (size <= maxlong) {
			return true;
		} else {
			return false;
		}
	}

	public void addTextChangedListener(final TextWatcher watcher) {
		// The watcher is added beside the constructor's watcher; nothing is replaced.
		this.valueEdit.addTextChangedListener(watcher);
	}

	public void addOnTextChangeListener(final TextWatcher watcher) {
		// Repeats the constructor watcher's trimming and money checks without its enabled/focused
		// guard. The caller's onTextChanged runs last, after that processing.
		this.valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				watcher.afterTextChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				watcher.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入后显示删除按钮
				setBtnClear(String.valueOf(valueEdit.getText()));
				// 文本输入控件限制输入字数
				Editable editable = valueEdit.getText();
				if (!checkLength(String.valueOf(valueEdit.getText()), maxLength)) {
					AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
					int newLen = maxLength;
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, newLen);
					valueEdit.setText(newStr);
					editable = valueEdit.getText();
					int newSelEndIndex = selEndIndex > editable.length() ? editable.length() : selEndIndex;
					Selection.setSelection(editable, newSelEndIndex);
				}

				if (valueEdit.getText().toString().indexOf("'") > -1) {
					String str = valueEdit.getText().toString();
					if (str.length() > 1) {
						valueEdit.setText(str.replace("'", ""));
						int length = valueEdit.getText().length();
						if (length > 0) {
							Selection.setSelection(valueEdit.getText(), length);
						}
					} else {
						valueEdit.setText("");
					}

				}
				if (isInputMoney) {
					if (StringUtil.isStringNotEmpty(valueEdit.getText().toString())) {
						if (isMoneyAllowNegative) {
							String input = valueEdit.getText().toString();
							if (!"-".equals(input.trim()) && !StringUtil.isInputNumberAllowNegative(input)) {
								String message = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
								AndroidUtil.showToastMessage(BaseActivity.baseContext, message, Toast.LENGTH_LONG);
							}
						} else {
							if (!StringUtil.isInputNumberAllowZero(valueEdit.getText().toString())) {
								String message = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
								AndroidUtil.showToastMessage(BaseActivity.baseContext, message, Toast.LENGTH_LONG);
							}
						}
					}
					if (valueEdit.getText().toString().indexOf(".") > -1) {
						String str = valueEdit.getText().toString();
						LogUtil.d("FormEditText", str);
						if (str.length() - str.indexOf(".") - 1 > BaseActivity.MoneyDecimalDigits) {
							String newStr = str.substring(0, str.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
							valueEdit.setText(newStr);
						}
					}
				}
				// 含小数点时将光标移到末尾
				if (valueEdit.getText().toString().indexOf(".") > -1) {
					int length = valueEdit.getText().length();
					if (length > 0) {
						Selection.setSelection(valueEdit.getText(), length);
					}
				}
				watcher.onTextChanged(s, start, before, count);
			}
		});
	}

	public void setOnTextChangedListener(TextWatcher watcher) {
		// Adds another watcher like addTextChangedListener; it does not replace earlier ones.
		this.valueEdit.addTextChangedListener(watcher);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Only clicks on the input view reach the listener, not clicks on the label or row.
		this.valueEdit.setOnClickListener(listener);
	}

	public void setFocusChangeListener(OnFocusChangeListener listener) {
		this.valueEdit.setOnFocusChangeListener(listener);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.valueEdit.setOnFocusChangeListener(listener);
	}

	public void setArrow() {
		findViewById(R.id.arrow_ll).setVisibility(VISIBLE);
		ImageView arrowImg = (ImageView) findViewById(R.id.arrow_img);
		arrowImg.setImageResource(R.drawable.arrow_down);
	}

	/**
	 * 设置提示文字
	 *
	 * @param value
	 */
	public void setHint(String value) {
		this.valueEdit.setHint(value);
	}

	/**
	 * 设置标签文字
	 *
	 * @param value
	 */
	public void setLabel(String value) {
		// labelcolor 2 gives white and anything else keeps the layout colour. An empty value hides
		// the whole llLabel container instead of clearing the text.
		int labelcolor = 1;
		try {
			labelcolor = StyleableUtil.getInt(attributes, "labelcolor", 1);
		} catch (Exception e) {
		}

		if (2 == labelcolor) {
			labelView.setTextColor(this.getResources().getColor(R.color.white));
		}
		if (StringUtil.isStringNotEmpty(value))
			labelView.setText(value);
		else
			findViewById(R.id.llLabel).setVisibility(GONE);
	}

	/**
	 * 设置标签字体颜色
	 *
	 * @param color
	 */
	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	/**
	 * 输入框和文本内容加粗
	 */
	public void setTxtSizeBold() {
		TextPaint tp = valueEdit.getPaint();
		TextPaint tp2 = valueTextView.getPaint();
		tp.setFakeBoldText(true);
		tp2.setFakeBoldText(true);
	}

	public void setLabel(String value, String postfix) {
		// Unlike the one-argument form, this does not apply labelcolor. Example: "Price" and ":"
		// show "Price:".
		if (StringUtil.isStringNotEmpty(value))
			labelView.setText(value + postfix);
		else
			findViewById(R.id.llLabel).setVisibility(GONE);
	}

	/**
	 * 放大文本内容中小数点之前的部分（从第二个字符起）
	 */
	public void setIntBold() {
		SpannableString spannable = new SpannableString(valueTextView.getText().toString());
		int in;
		// Example: "123.45" gives in = 3, so characters 1 to 3 ("23") become 30dp. "5" gives an
		// empty span and "" skips the span. A later setText drops the sizing.
		if (valueTextView.getText().toString().contains(".")) {
			in = valueTextView.getText().toString().indexOf(".");
		} else {
			in = valueTextView.getText().toString().length();
		}
		// true makes 30 a dp size.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
		if (in >= 1) {
			spannable.setSpan(sizeSpan, 1, in, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		valueTextView.setText(spannable);
	}

	public void setNoPermText() {
		valueTextView.setText("- ");
	}

	public void setMust_edit(boolean show) {
		if (show) {
			mustEditView.setVisibility(View.VISIBLE);
		} else {
			mustEditView.setVisibility(View.INVISIBLE);
		}
	}

	public void setFormGray() {
		// Makes the row read-only first, then greys the label and both value views.
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_three));
		valueTextView.setTextColor(getResources().getColor(R.color.text_color_three));
		valueEdit.setTextColor(getResources().getColor(R.color.text_color_three));
	}

	public void setWarehouseFormGray() {
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_eight));
		valueTextView.setTextColor(getResources().getColor(R.color.text_color_eight));
		valueEdit.setTextColor(getResources().getColor(R.color.text_color_eight));
	}

	public void setPaddingRight() {
		// Values are in pixels.
		valueEdit.setPadding(10, 0, 5, 0);
		valueTextView.setPadding(10, 0, 5, 0);
	}

	/**
	 * 设置高度
	 *
	 * @param heightType 1：一般高度；2：中等高度（原高度的三分之二）;
	 */
	public void setHeight(int heightType) {
		if (2 == heightType) {
			LinearLayout mLayout = (LinearLayout) findViewById(R.id.ll_main);
			ViewGroup.LayoutParams linearParams = mLayout.getLayoutParams();
			// Integer arithmetic, so each call shrinks again: 90 becomes 60, then 40.
			linearParams.height = linearParams.height * 2 / 3;
			mLayout.setLayoutParams(linearParams);
		}
	}

	/**
	 * 是否是必输的内容
	 *
	 * @param isMustInput
	 */
	public void setMustInput(boolean isMustInput) {
		if (!isMustInput) {
			mustInputIcon.setVisibility(View.INVISIBLE);
		} else {
			mustInputIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否允许编辑
	 *
	 * @param isEnable
	 * @param isMustInput
	 */
	public void setState(boolean isEnable, boolean isMustInput) {
		// Enabling with isMustInput false leaves an already visible must-input icon as it is.
		// Enabling puts the cursor at the end of the text.
		editable = isEnable;
		if (isEnable) {
			if (isMustInput) {
				mustInputIcon.setVisibility(View.VISIBLE);
			}
			valueEdit.setVisibility(View.VISIBLE);
			setBtnClear(valueEdit.getText().toString());
			valueTextView.setVisibility(View.GONE);
			Selection.setSelection(valueEdit.getText(), valueEdit.getText().toString().length());
		} else {
			mustInputIcon.setVisibility(View.INVISIBLE);
			valueEdit.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			valueTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setInternetShopShow() {
		findViewById(R.id.arrow_ll).setVisibility(View.GONE);
		findViewById(R.id.iv_internet_shop).setVisibility(View.VISIBLE);
	}

	public void setDataInvisible() {
		// Goes read-only, then hides the value text in favour of tv_data_invisible.
		setState(false, false);
		valueTextView.setVisibility(View.GONE);
		findViewById(R.id.tv_data_invisible).setVisibility(View.VISIBLE);
	}

	public void setSecondContent(String value) {
		findViewById(R.id.tv_second_content).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_second_content)).setText(value);
	}

	public void setSingleLine() {
		labelView.setSingleLine();
	}

	public void setSingleLineForTextValue() {
		valueEdit.setSingleLine();
	}

	public void setTopLineVisiable(boolean isShow) {
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		if (isShow) {
			line.setVisibility(VISIBLE);
		} else {
			line.setVisibility(GONE);
		}
	}

	/**
	 * 设置字数限制
	 *
	 * @param textMaxLength 字数限制
	 */
	public void setMaxLength(int textMaxLength) {
		// Replaces all input filters. The maxLength field used by the watchers is unchanged, so
		// typing stops at the lower of the two limits.
		this.valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textMaxLength)});
	}

	/**
	 * 得到输入的内容
	 */
	public String getText() {
		// Returns the edit's raw text; in money mode this is the parseMoneyEdit output, not the
		// display format.
		return valueEdit.getText().toString();
	}

	public EditText getTxtValue() {
		return valueEdit;
	}

	public void setValueSelected(int length) {
		Selection.setSelection(valueEdit.getText(), length);
	}

	/**
	 * 设置输入或文本的内容
	 *
	 * @param value
	 */
	public void setText(String value) {
		// Both null and the literal text "null" become empty. In money mode the edit gets the edit
		// format, while the view gets the rounded or split format depending on isMoneyRound.
		if (null == value || "null".equals(value.toString())) {
			value = "";
		}
		if (isMoney) {
			if (StringUtil.isStringNotEmpty(value)) {
				valueEdit.setText(StringUtil.parseMoneyEdit(value, BaseActivity.MoneyDecimalDigits));
				if (isMoneyRound) {
					valueTextView.setText(StringUtil.parseMoneyView(value, BaseActivity.MoneyDecimalDigits));
				} else {
					valueTextView.setText(StringUtil.parseMoneySplitView(value, BaseActivity.MoneyDecimalDigits));
				}
			} else {
				valueEdit.setText(value);
				valueTextView.setText(value);
			}
		} else {
			// noLimited must be set before setText to take effect.
			if (noLimited) {
				valueTextView.setText(StringUtil.replaceNullStr(value, "无限制"));
			} else {
				valueTextView.setText(StringUtil.replaceNullStr(value));
			}
			valueEdit.setText(value);
		}
		setBtnClear(value);
	}

	public void setIntegerKeypad() {
		IntegerKeyListener nkl = new IntegerKeyListener();
		valueEdit.setKeyListener(nkl);
	}

	public void setNumericKeypad() {
		DigitsKeyListener nkl = new DigitsKeyListener(false, true);
		valueEdit.setKeyListener(nkl);
	}

	public void setShowline(boolean isShow) {
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		if (isShow) {
			line.setVisibility(VISIBLE);
		} else {
			line.setVisibility(GONE);
		}
	}

	private boolean noLimited = false;

	public void setNoLimited(boolean noLimited) {
		this.noLimited = noLimited;
	}

	public void setTextRight(String value) {
		// Uses the same value rules as setText but shows the result in runtxtValueRight.
		// valueTextView and valueEdit are hidden, along with the arrow.
		if (null == value || "null".equals(value.toString())) {
			value = "";
		}
		if (isMoney) {
			if (StringUtil.isStringNotEmpty(value)) {
				valueEdit.setText(StringUtil.parseMoneyEdit(value, BaseActivity.MoneyDecimalDigits));
				if (isMoneyRound) {
					((TextView) findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneyView(value, BaseActivity.MoneyDecimalDigits));
				} else {
					((TextView) findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneySplitView(value, BaseActivity.MoneyDecimalDigits));
				}
			} else {
				valueEdit.setText(value);
				((TextView) findViewById(R.id.runtxtValueRight)).setText(value);
			}
		} else {
			if (noLimited) {
				((TextView) findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(value, "无限制"));
			} else {
				((TextView) findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(value));
			}
			valueEdit.setText(value);
		}
		valueTextView.setVisibility(View.GONE);
		valueEdit.setVisibility(View.GONE);
		((TextView) findViewById(R.id.runtxtValueRight)).setVisibility(View.VISIBLE);
		findViewById(R.id.arrow_ll).setVisibility(View.GONE);
		setBtnClear(value);
	}

	public void setTxtValueHint(String str) {
		this.valueEdit.setHint(str);
	}

	public void setRunTextColor(int color) {
		valueTextView.setTextColor(color);
	}

	public void setTextValueColor(int color) {
		valueEdit.setTextColor(color);
		valueTextView.setTextColor(color);
		((TextView) findViewById(R.id.runtxtValueRight)).setTextColor(color);
	}

	public void setExtraImageButton(int resourceId, OnClickListener listener) {
		ImageButton extraButton = (ImageButton) findViewById(R.id.ib_extra);
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setImageResource(resourceId);
		extraButton.setOnClickListener(listener);

		android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) clearButton.getLayoutParams();
		// Drops the clear button's right-edge alignment rule once the extra button becomes
		// visible.
		lp2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setTipIconGone() {
		this.tipIcon.setVisibility(GONE);
	}

}
