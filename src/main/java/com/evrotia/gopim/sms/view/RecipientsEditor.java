/*
 * Collects message recipients as tappable chip views, followed by an auto-complete text field and
 * an arrow image, and wraps them across rows like a flow layout. Typed text becomes a recipient
 * through commit, which trims it, drops one trailing separator, looks up a display name and passes
 * the result to add. add keeps three collections in step at the same index: the number list, the
 * Recipient info list and the chip views. In editing mode the chips are shown; view() hides them
 * and puts a width-fitted summary into the field's hint. Changes are reported through a
 * RecipientChangeListener, and the numbers survive state saving as one ';'-joined string.
 */
package com.evrotia.gopim.sms.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.Annotation;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.mms.data.ContactList;
import com.evrotia.android.mms.data.RecipientState;
import com.evrotia.android.mms.ui.MessageUtils;
import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.gopim.R;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.sms.input.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Chip views occupy children 0..n-1, where n is recipientNumbers.size(), and the text field and
 * arrow follow them. add, remove, removeAll and removeInvalidNumber change the lists and the views
 * in one step, so a chip's child index is also its list index.
 */
public class RecipientsEditor extends ViewGroup implements View.OnClickListener {

    /**
     * commit posts this instead of running it directly, so the typed text is cleared on a later
     * pass of the UI message queue rather than inside the current call.
     */
    private Runnable clearTextRunnable = new ClearTextRunnable(this);

    /**
     * 用于选择的ImageView
     */
    private ImageView arrowView;

    /**
     * 用于输入的TextView
     */
    AutoCompleteTextView editText;

    /** 图片按钮点击监听器 */
    OnClickListener imageClickListener;

    /**
     * 用户监听用户选择变化的监听器
     */
    private RecipientChangeListener recipientChangeListener;

    /**
     * 当前是否处于编辑状态
     */
    boolean editing = true;

    /**
     * 是否滚动到输入框位置
     */
    boolean scrollToInput;

    /**
     * 当前选中的索引
     */
    int selectedIndex = -1;
    
    /**
     * 选择的号码记录
     */
    private ArrayList recipientNumbers = new ArrayList();

    /**
     * 选择的信息
     */
    private ArrayList recipientInfos = new ArrayList();

    /**
     * loadDimensions fills the paddings and margins in pixels before any child is created, and the
     * text field and arrow share the same values.
     */
    private int leftPadding;

    private int topPadding;

    private int rightPadding;

    private int bottomPadding;

    private int marginTop;

    private int marginBottom;

    private int marginLeft;

    private int marginRight;

    /**
     * This is the smallest width of the text field. measureHeight also uses it as the width the
     * field needs when it decides whether the field fits on the current row.
     */
    private int minWidth;

    /**
     * Height in pixels of the text field, and the side length of the square arrow view.
     */
    private int itemHeight;

    /**
     * Returns the live Recipient list, in the same order as getRecipients().
     */
    public ArrayList getRecipientsContactsInfo() {
        return recipientInfos;
    }

    public RecipientsEditor(Context context) {
        super(context);
        init();
    }

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Dimensions must load first because both create methods read them. The text field is added
     * before the arrow, so the pair stays the last two children once chips are inserted ahead of
     * them.
     */
    private void init() {
        loadDimensions();

        createEditText();
        createArrowView();
        updateViews();

        setOnFocusChangeListener(new EditorFocusListener(this));
    }

    /**
     * @return The EditText used for input.
     */
    public AutoCompleteTextView getEditText() {
        return editText;
    }

    /**
     * Responsible for creating the EditText used for input. Fully initializes the EditText.
     */
    private void createEditText() {
        editText = new AutoCompleteTextView(getContext());
        // Suggestions start after one typed character.
        editText.setThreshold(1);
        editText.setBackgroundResource(android.R.color.transparent);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        editText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        editText.setTextSize(16);
        editText.setMinWidth(minWidth);
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setDropDownAnchor(this.getId());
        editText.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setDropDownVerticalOffset(10);
        addView(editText, params);

        editText.setOnKeyListener(new EditorKeyListener(this));
        editText.addTextChangedListener(new EditorTextWatcher(this));
        editText.setOnTouchListener(new EditorTouchListener(this));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new EditorActionListener(this));

        int inputType = editText.getInputType();
        // The auto-complete flag is added only when the field's input class is plain text; other
        // input classes are left unchanged.
        if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            editText.setRawInputType(inputType | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }

        editText.setFocusable(true);
    }

    /**
     * 初始化Imageview
     */
    private void createArrowView() {
        arrowView = new ImageView(getContext());
        arrowView.setVisibility(View.INVISIBLE);
        arrowView.setBackgroundResource(android.R.color.transparent);
        arrowView.setScaleType(ImageView.ScaleType.CENTER);
        arrowView.setImageResource(R.drawable.open_arrow2);
        // Square view of itemHeight on each side, with the same margins as the text field;
        // measureHeight reserves this width on the text field's row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemHeight, itemHeight);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        arrowView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        addView(arrowView, params);

        arrowView.setOnClickListener(new EditorClickListener(this));
    }

    /**
     * 设置ImageView的颜色
     * @param filterColor
     */
    public void setArrowColor(int filterColor) {
        if (arrowView != null) {
            Drawable drawable = arrowView.getDrawable();
            drawable.clearColorFilter();
            // MULTIPLY mode tints the arrow drawable by the given color.
            drawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void loadDimensions() {
        final Context context = getContext();

        leftPadding = dpToPx(context, 0);
        topPadding = dpToPx(context, 3);
        rightPadding = dpToPx(context, 0);
        bottomPadding = dpToPx(context, 6);

        marginLeft = dpToPx(context, 3);
        marginTop = dpToPx(context, 2);
        marginRight = dpToPx(context, 3);
        marginBottom = dpToPx(context, 2);

        minWidth = dpToPx(context, 60);

        itemHeight = dpToPx(context, 29);
    }

    private static int dpToPx(Context context, float value) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        value = value * dm.density;
        // Rounds to the nearest pixel: at density 1.5, 29 dp gives 43.5 + 0.5 = 44 px.
        return (int) (value + 0.5f);
    }

    /**
     * 判断缓存中是否存在记录
     * @param recipient
     * @return
     */
    private boolean isRecipient(final String recipient) {
        if (recipient == null) {
            return false;
        }
        // Lookup is by exact string, so '123' and '+123' count as different recipients.
        return recipientNumbers.contains(recipient);
    }

    /**
     * 判断字符串是否非空
     * @return
     */
    private boolean hasText(final String recipient) {
        return recipient != null && !TextUtils.isEmpty(recipient);
    }

    /**
     * 返回当前是否处于编辑状态
     * @return
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * 设置编辑框的字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * 设置编辑框的Hint字体颜色
     * @param color
     */
    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    /**
     * 将Editor中的文本设置为一个Recipient对象
     * @param requestFocus 当执行完操作后是否需要重新获得焦点
     */
    public void commit(final boolean requestFocus) {
        final String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {

            // Only one trailing separator is dropped. '123;' becomes '123', while a lone ';'
            // becomes an empty string that add then rejects.
            char lastChar = content.charAt(content.length() - 1);
            final String recipient = isSeparatorChar(lastChar) ? content.substring(0,
                    content.length() - 1) : content;

            final String contactName = ContactDataManager.getInstance().getContactDisplayName(
                    recipient);

            // The chip shows the number itself when the contact lookup returns an empty name.
            add(TextUtils.isEmpty(contactName) ? recipient : contactName, recipient, true);
        }

        if (requestFocus) {
            editText.requestFocus();
        }
        // Runs even when nothing was committed, so an empty commit still hides a fullscreen
        // keyboard and clears the field.
        hideFullscreenIme();

        // 延迟调用clearText
        post(clearTextRunnable);
    }

    private void addRecipientInfo(String name, String number) {
        // Numbers coming from add are already non-empty, so every successful add also appends a
        // Recipient, which keeps this list aligned with recipientNumbers.
        if (!TextUtils.isEmpty(number)) {
            Recipient recipient = new Recipient(this, name, number);
            recipientInfos.add(recipient);
        }
    }

    /**
     * 增加一个Recipient
     * @param name
     * @param recipient
     * @param updateViews
     */
    public boolean add(String name, String recipient, boolean updateViews) {
        // Empty and duplicate numbers are rejected with nothing changed and false returned; an
        // empty name is replaced by the number.
        if (!isRecipient(recipient) && hasText(recipient)) {
            recipientNumbers.add(recipient);
            name = TextUtils.isEmpty(name) ? recipient : name;
            addRecipientInfo(name, recipient);
            RecipientItemView recipientItem = new RecipientItemView(getContext());
            recipientItem.setText(name);
            recipientItem.setOnClickListener(this);
            int childCount = getChildCount();
            // Inserting at childCount - 2 puts the chip after the existing chips but before the
            // text field and arrow. With 3 chips there are 5 children, so the new chip goes to
            // index 3, which matches its list position.
            recipientItem.setChildIndex(childCount - 2);
            addView(recipientItem, childCount - 2);

            this.updateViews();

            // The listener fires only when updateViews is true. The batch add(List) passes false
            // and reports once at the end.
            if (updateViews && recipientChangeListener != null) {
                recipientChangeListener.onRecipientChange(this, true);
            }

            return true;
        }
        return false;
    }

    /**
     * 将同一个List中的Recipient对象加到Editor中
     * @param list
     */
    public void add(final List list) {
        // Each element must be a Pair whose first item is the display name and whose second is the
        // number, both strings.
        if (list == null || list.size() == 0) {
            return;
        }

        Iterator it = list.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair)it.next();
            add((String) pair.first, (String) pair.second, false);
        }

        // Reported once after the loop, even if every element was skipped as a duplicate or empty
        // number.
        if (recipientChangeListener != null) {
            recipientChangeListener.onRecipientChange(this, true);
        }
    }

    /**
     * 添加一个recipient列表,并更新界面
     * @param recipients
     */
    public void populate(final List recipients) {
    	
        // removeAll notifies the listener only when recipients existed; add(List) then notifies
        // once more for a non-empty list.
        removeAll();

        add(recipients);
    }

    /**
     * 获取记录的ArrayList
     * @return
     */
    public ArrayList getRecipients() {
        // Returns the internal list itself, so a change made through it is not reflected in the
        // chips or the Recipient infos.
        return recipientNumbers;
    }

    public Set getRecipientsWithSet() {
        Set set = new HashSet();

        if (recipientNumbers != null && recipientNumbers.size() > 0) {
            for (String phoneNumber : (ArrayList<String>) recipientNumbers) {
                set.add(phoneNumber);
            }
        }
        return set;
    }

    public int getRecipientCount() {
        return recipientNumbers.size();
    }

    public boolean isEmpty() {
        // Pending typed text counts, so the editor is not empty while a number is still being
        // typed.
        return recipientNumbers.size() == 0 && editText.getText().length() == 0;
    }

    /**
     * 清除editor
     */
    public void clearText() {
        Editable editable = editText.getEditableText();
        editable.clear();
    }

    /**
     * 当处于view状态时切换到编辑状态
     */
    public void edit() {
        editing = true;
        // Commits any pending text and keeps focus in the field before the chips are shown again.
        commit(true);
        updateViews();
        requestLayout();
        editText.requestFocus();
    }

    public String getRecipientPhonenumbers() {
        StringBuffer buffer = new StringBuffer();
        if (recipientNumbers.size() > 0) {
            Iterator it = recipientNumbers.iterator();
            while (it.hasNext()) {
                buffer.append((String)it.next());
                buffer.append(";");
            }
        }
        // Each number is followed by ';' and the last one is cut off, so ['123', '456'] gives
        // '123;456'. With no numbers the result is an empty string.
        return !TextUtils.isEmpty(buffer) ? buffer.substring(0, buffer.length() - 1) : "";
    }

    /**
     * 设置View为展现模式
     */
    public void view() {
        editing = false;
        // Commits without requesting focus and clears the chip selection. updateViews then hides
        // the chips and shows the summary hint, and scrolling to the top keeps the first row in
        // view.
        commit(false);
        selectItem(-1);
        updateViews();
        requestLayout();
        scrollTo(0, 0);
        editText.clearFocus();
    }

    /**
     * 选择item
     * @param index
     */
    void selectItem(int index) {
        // An index outside 0..chips-1, such as -1, leaves every chip unselected.
        selectedIndex = index;

        int childCount = getChildCount();
        for (int i = 0; i < childCount - 2; i++) {
            RecipientItemView button = (RecipientItemView)getChildAt(i);
            boolean selected = i == index;
            button.setItemSelected(selected);
        }
    }

    /**
     * 删除所有recipient
     */
    public void removeAll() {
        // With no recipients this does nothing and sends no notification. Otherwise it removes
        // every view before the text field and arrow.
        if (recipientNumbers.size() != 0) {
            recipientNumbers.clear();
            recipientInfos.clear();
            selectedIndex = -1;
            removeViews(0, getChildCount() - 2);
            updateViews();

            if (recipientChangeListener != null) {
                recipientChangeListener.onRecipientChange(this, false);
            }
        }
    }

    /**
     * 删除特定索引位置的Recipient
     * @param index
     */
    public void remove(int index) {
        try {
            String address = (String)recipientNumbers.remove(index);
            recipientInfos.remove(index);
        } catch (IndexOutOfBoundsException exception) {

        }

        selectedIndex = -1;
        removeViewAt(index);
        // Later chips have shifted down by one, so their stored child index must be renewed;
        // otherwise a tap would select or remove the wrong entry.
        reindexChildren();

        updateViews();

        if (recipientChangeListener != null) {
            recipientChangeListener.onRecipientChange(this, false);
        }
    }

    private void reindexChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount - 2; i++) {
            final RecipientItemView view = (RecipientItemView)getChildAt(i);
            view.setChildIndex(i);
        }
    }

    /**
     * 更新ArrowView,EditText以及RecipientItem的状态
     */
    private void updateViews() {
        // The arrow is visible only while at least one number is committed.
        if (recipientNumbers.size() == 0) {
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }

        int childCount = getChildCount();
        // Two children means only the text field and arrow remain, so the plain 'to' hint is
        // shown. With chips, the hint is empty while editing and the summary otherwise.
        if (childCount == 2) {
            editText.setHint(R.string.to);
        } else {
            if (editing) {
                editText.setHint(null);
            } else {
                editText.setHint(buildSnapText());
            }
        }

        // Chips become GONE outside editing, so onLayout and measureHeight skip them and only the
        // field with its summary hint is placed.
        int visibility = editing ? View.VISIBLE : View.GONE;
        for (int i = 0; i < childCount - 2; i++) {
            View view = getChildAt(i);
            view.setVisibility(visibility);
        }
    }

    /**
     * 构建显示的文本
     * @return
     */
    private String buildSnapText() {
        int childCount = getChildCount();
        // The default suffix is a string resource formatted with the chip count.
        String suffix = getContext().getString(R.string.recipient_snap_text_suffix, childCount - 2);

        StringBuilder snapText = new StringBuilder();
        for (int i = 0; i < childCount - 2; i++) {
            RecipientItemView child = (RecipientItemView)getChildAt(i);
            String text = child.getText().toString();

            if (i != 0) {
                snapText.append(",");
            }
            snapText.append(text);
        }

        Paint paint = editText.getPaint();

        // Width available for the hint text: the editor's inner width minus the arrow and one pair
        // of side margins.
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - arrowView.getWidth()
                - marginLeft - marginRight;

        // breakText returns how many characters fit in that width, so a count below the full
        // length means the joined names overflow.
        boolean overFlow = paint.breakText(snapText.toString(), true, width, null) < snapText
                .length();

        if (overFlow) {
            // With a single chip, the count suffix is replaced by a plain '......'.
            if (childCount - 2 == 1) {
                suffix = "......";
            }

            width -= (int)paint.measureText(suffix);

            width = width - 20;

            // Example: chips 'Ann' and 'Bob' join to 'Ann,Bob'. If only 5 characters fit after the
            // suffix width and 20 more pixels are taken off, the hint becomes 'Ann,B' followed by
            // the suffix.
            int offset = paint.breakText(snapText.toString(), true, width, null);
            snapText.delete(offset, snapText.length());
            snapText.append(suffix);
        }

        return snapText.toString();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();

        int childCount = getChildCount();
        int width = r - l;
        int y = top;
        // 换行时使用的顶部位置:上一个子控件的底部
        int nextY = top;
        int x = left;
        // Places children left to right. A child that would pass the right padding starts a new
        // row at nextY, which is the bottom plus bottom margin of the previously placed child.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
            if (x + params.leftMargin + childWidth + params.rightMargin > width - right) {
                x = left;
                y = nextY;
            }

            int cl = x + params.leftMargin;
            int ct = y + params.topMargin;
            int cr = cl + childWidth;
            int cb = ct + childHeight;

            child.layout(cl, ct, cr, cb);

            x += params.leftMargin + childWidth + params.rightMargin;
            nextY = child.getBottom() + params.bottomMargin;
        }

        // With scrollToInput the content scrolls so the text field's row sits at the top.
        // measureHeight reports only one row's height for that case.
        if (scrollToInput) {
            scrollTo(0, editText.getTop() - marginTop - getPaddingTop());
        } else {
            scrollTo(0, 0);
        }
    }

    private int measureWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        return widthSize;
    }

    private int measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height from the parent is used as given, without walking the children.
        if (mode == MeasureSpec.EXACTLY) {
            return height;
        }

        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        int childCount = getChildCount();

        boolean newLine = true;
        height = 0;
        int neededWidth = left;
        int neededHeight = top + bottom;
        // Stops before the last child, the arrow, whose width is reserved on the text field's row
        // instead of being counted as its own item.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int availableWidth = width - right;
            boolean isEditView = false;
            if (child instanceof AutoCompleteTextView) {
                // While fitting, the field counts at its minimum width, and height is set to a
                // single row holding just the field.
                childWidth = minWidth;

                isEditView = true;
                height = top + bottom + params.topMargin + childHeight + params.bottomMargin;
            }

            if (isEditView) {
                // Room for the arrow and its side margins is taken away only on the text field's
                // row.
                availableWidth -= arrowView.getMeasuredWidth() + marginLeft + marginRight;
            }

            if (neededWidth + params.leftMargin + childWidth + params.rightMargin > availableWidth) {
                newLine = true;
            }

            // The first visible child and every wrapped child start a row, and each row adds the
            // height of that child plus its vertical margins.
            if (newLine) {
                newLine = false;
                neededWidth = left;
                neededHeight += params.topMargin + childHeight + params.bottomMargin;
            }

            if (isEditView) {
                // The field is stretched to fill what is left of its row and re-measured at
                // exactly that width. For example, 300 px available after the arrow, 200 px used
                // by chips and margins of 4 and 4 leave a 92 px field.
                params.width = availableWidth - neededWidth - params.leftMargin - params.rightMargin;
                child.setLayoutParams(params);

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }

            neededWidth = neededWidth + child.getMeasuredWidth() + params.leftMargin;
            neededWidth += params.rightMargin;
        }

        // Without scrollToInput the stacked height of all rows is returned.
        if (!scrollToInput) {
            height = neededHeight;
        }

        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so measureHeight can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec, heightMeasureSpec);
        int height = measureHeight(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /*
     * 触摸时先清除输入框的焦点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch handled by the editor itself moves focus away from the text field before normal
        // handling.
        editText.clearFocus();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The summary hint depends on the current width, so it is rebuilt after a size change.
        updateViews();
    }

    /**
     * 设置改变监听器
     * @param listener
     */
    public void setOnRecipientChangeListener(RecipientChangeListener listener) {
        recipientChangeListener = listener;
    }

    /**
     * 设置Adapter
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        // The intersection cast requires the adapter to also implement Filterable; an adapter that
        // does not fails here with a ClassCastException.
        editText.setAdapter((ListAdapter & android.widget.Filterable) adapter);
    }

    /**
     * 获得adapter
     * @return
     */
    public ListAdapter getAdapter() {
        return editText.getAdapter();
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        editText.setOnItemClickListener(l);
    }

    public void setOnImageViewClickListener(OnClickListener listener) {
        imageClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A first tap on a chip selects it, and a tap on the already selected chip removes it.
        if (v instanceof RecipientItemView) {
            RecipientItemView recipient = (RecipientItemView)v;
            boolean selected = recipient.isItemSelected();
            if (!selected) {
                selectItem(recipient.getChildIndex());
            } else {
                remove(recipient.getChildIndex());
            }
        }
    }

    boolean isSeparatorChar(final char ch) {
        // A space, comma or semicolon ends a typed recipient; isSeparatorKey also counts Enter.
        return ch == ' ' || ch == ',' || ch == ';';
    }

    boolean isSeparatorKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_COMMA
                || keyCode == KeyEvent.KEYCODE_SEMICOLON || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    private void hideFullscreenIme() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                (Context.INPUT_METHOD_SERVICE));

        if (imm == null) {
            return;
        }

        // Only a fullscreen input method is hidden; a normal one stays open.
        if (imm.isFullscreenMode()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        editText.clearFocus();
    }

    public boolean hasInvalidRecipient(boolean isMms) {
        for (String number : (ArrayList<String>) recipientNumbers) {
            if (!isValidRecipient(number, isMms)) {
                // An invalid entry is still tolerated when an email gateway is configured and the
                // entry is an alias. Without a gateway, any invalid entry makes this true.
                if (MmsConfig.getEmailGateway() == null) {
                    return true;
                }

                if (!MessageUtils.isAlias(number)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValidRecipient(String number, boolean mms) {

        // For MMS a single address check decides. For SMS, either a well-formed SMS number or an
        // email address passes.
        return mms ? MessageUtils.isValidMmsAddress(number) : (PhoneNumberUtils.isWellFormedSmsAddress(number) || Mms
                .isEmailAddress(number));
    }

    public boolean hasValidRecipient(boolean isMms) {
        for (String number : (ArrayList<String>) recipientNumbers) {
            if (isValidRecipient(number, isMms)) {
                return true;
            }
        }
        return false;
    }

    public String formatInvalidNumbers(boolean isMms) {
        StringBuilder sb = new StringBuilder();
        for (String number : (ArrayList<String>) recipientNumbers) {
            if (!isValidRecipient(number, isMms)) {
                // Invalid entries keep their list order, separated by ', ': two invalid entries x
                // and y give 'x, y', and none give an empty string.
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(number);
            }
        }
        return sb.toString();
    }

    public void removeInvalidNumber(boolean isMms) {
        if (recipientNumbers != null && recipientNumbers.size() > 0) {
            Iterator iter = recipientNumbers.iterator();
            // index advances only for kept entries, because each removal shifts the later entries
            // and chips down. With [bad, good], 'bad' is removed at 0 and 'good' then sits at
            // index 0.
            int index = 0;
            while (iter.hasNext()) {
                if (!isValidRecipient((String) iter.next(), isMms)) {
                    iter.remove();
                    recipientInfos.remove(index);
                    removeViewAt(index);
                } else {
                    index++;
                }
            }
            // The selection is dropped and indices are renewed because the chip positions changed.
            // No change listener is notified here.
            selectedIndex = -1;
            reindexChildren();
            updateViews();
        }
    }

    public List getNumbers() {
        return recipientNumbers;
    }

    public boolean containsEmail() {
        String text = getNumbers().toString();

        // Committed numbers are scanned only when one of them contains '@'. Otherwise this returns
        // false.
        if (TextUtils.indexOf(text, '@') != -1) {
            Iterator iter = getNumbers().iterator();
            while (iter.hasNext()) {
                if (Mms.isEmailAddress((String)iter.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getText() {
        return getEditText().getText().toString();
    }

    public void populate(ContactList list) {

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (Contact c : list) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(contactToToken(c));
        }
    }

    public static CharSequence contactToToken(Contact c) {
        // The contact's name-and-number text gets an Annotation with key 'number' and the
        // contact's number as its value, spanning the whole text. Empty text gets no annotation.
        SpannableString sp = new SpannableString(c.getNameAndNumber());
        int len = sp.length();
        if (len != 0) {
            Annotation a = new Annotation("number", c.getNumber());
            sp.setSpan(a, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    public ContactList constructContactsFromInput() {
        List list = recipientNumbers;
        ContactList contacts = new ContactList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String number = (String)iter.next();
            // Contact.get is called with false, and the number is then set to exactly the
            // committed string.
            Contact contact = Contact.get(number, false);
            contact.setNumber(number);
            contacts.add(contact);
        }
        return contacts;
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Numbers are saved as one ';'-joined string, and onRestoreInstanceState splits them on
        // the same separator.
        String rec = TextUtils.join(";", recipientNumbers);
        return new RecipientState(superState, rec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        RecipientState customState = (RecipientState)state;
        super.onRestoreInstanceState(customState.getSuperState());
        String rec = customState.getRec();
        // The saved numbers replace those the screen set up again, so a removed one stays removed.
        removeAll();

        if (!TextUtils.isEmpty(rec)) {
            String[] tmp = rec.split(";");
            for (String number : tmp) {
                // Each restored number is looked up again for a display name and added with
                // notification, so the listener fires once per restored number.
                String name = ContactDataManager.getInstance().getContactDisplayName(number);
                add(TextUtils.isEmpty(name) ? number : name, number, true);
            }
        }
    }

}
