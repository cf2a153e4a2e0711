/*
 * Binds contact search results to list rows, showing highlighted names, pinyin, extra info and a
 * dial button or check box depending on the mode given at construction. loadItems points the
 * adapter at one of the shared GlobalMenuState lists chosen by that mode and refreshes the list.
 * getView styles each row through the holder cached in the view's tag, and reapplies theme colours
 * only when the theme version changes. A tap on a row's dial area is handled by onClick, which
 * uses the row position stored in the tag to copy the item's text and notify the fragment.
 */
package com.evrotia.gopim.calllog.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.group.GroupDetailActivity;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ImageLoader;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds ContactData rows; loadItems replaces this with a reference to a shared GlobalMenuState
     * list, so changes made there show up here after the next notifyDataSetChanged.
     */
    public ArrayList items = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Only modes 2, 4, 5 and 6 read this, to decide whether the check box area is shown.
     */
    private boolean selectMode = false;

    /**
     * Picks both the source list in loadItems and the row layout variant in getView; values other
     * than 1 to 6 leave items untouched and show only the common parts of a row.
     */
    private int mode = 0;

    /**
     * May be null, in which case onClick still copies to the clipboard but notifies no one.
     */
    private CallLogFragment callback = null;

    /**
     * constructor
     */
    public CallLogAdapter(Context context, CallLogFragment callback, int mode) {
        this.context = context;
        this.callback = callback;

        items = new ArrayList();
        this.mode = mode;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * return the count of items
     */
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * return an item
     */
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * returns the id of an item
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null || items.size() == 0) return null;

        // Rows are assumed to be ContactData; any other element type fails with a
        // ClassCastException here.
        ContactData data = (ContactData) items.get(position);
        if (data == null) {
            return null;
        }

        // Recycled rows keep their ContactResultViewHolder in the tag, so findViewById runs only
        // once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.search_result_list_item, null);
            convertView.setTag(new ContactResultViewHolder(convertView));
        }

        ContactResultViewHolder holder = (ContactResultViewHolder) convertView.getTag();

        // The default head is set first so a recycled row never shows the previous contact's photo
        // while the new one loads.
        holder.photoView.setImageResource(R.drawable.list_default_head);

        ImageLoader.loadContactPhoto(holder.photoView, data.contactId);

        // 显示联系人名称
        if (data.primaryItem != null && data.primaryItem.data.length() > 0) {
            // With the deleted flag set the name is highlighted from superPrimary up to version;
            // without it the name is shown as plain text.
            if (data.deleted) {

                // Pinyin is built only for dial-language preference values 1, 3, 4 or 11, with 1
                // as the default when the key is absent.
                int dialLanguage = AppPreferences.getInstance().getInt("key_dial_language", 1);
                if (dialLanguage == 3
                        || dialLanguage == 4
                        || dialLanguage == 1
                        || dialLanguage == 11) {

                    highlightText(holder.nameText, data.primaryItem.data,
                            null, data.primaryItem.superPrimary, data.primaryItem.version);
                    //显示姓名的拼音
                    String pinyin = "";
                    if (data.primaryItem.extras != null) {
                        for (int i = 0; i < data.primaryItem.extras.size(); i++) {
                            // Each extras entry is a String array whose first element is one
                            // syllable; its first letter is capitalised and the syllables are
                            // joined, so entries "zhang" and "san" give "ZhangSan".
                            String prefix = ((String[]) data.primaryItem.extras.get(i))[0].substring(0, 1);
                            String suffix = ((String[]) data.primaryItem.extras.get(i))[0].length() > 1 ? ((String[]) data.primaryItem.extras.get(i))[0].substring(1, ((String[]) data.primaryItem.extras.get(i))[0].length()) : "";
                            pinyin += prefix.toUpperCase() + suffix;
                        }
                    }

                    SpannableStringBuilder builderPinyin = new SpannableStringBuilder(pinyin);
                    // superPrimary and version act as the start and end of the matched syllables;
                    // each one in that range gets its first letter coloured.
                    for (int i = data.primaryItem.superPrimary; i < data.primaryItem.version; i++) {
                        //显示索引到的第INDEX位的拼音
                        String indexPinyin = ((String[]) data.primaryItem.extras.get(i))[0];
                        int repeatIndex = 0;
                        if (i > 0) {
                            // indexOf finds only the first occurrence, so a syllable equal to the
                            // one before it is shifted by its own length; for "ZhangZhang" the
                            // second match lands on offset 0 + 5 = 5 instead of 0.
                            if(indexPinyin.equals(((String[]) data.primaryItem.extras.get(i - 1))[0])) {
                                repeatIndex += indexPinyin.length();
                            }
                        } else {
                            repeatIndex = 0;
                        }
                        String prefixIndex = indexPinyin.substring(0, 1);
                        String suffixIndex = "";
                        if (indexPinyin.length() > 1) {
                            suffixIndex = indexPinyin.substring(1, indexPinyin.length());
                        }
                        //获取搜索到的拼音首字符该匹配到的响应的拼音段总的位置
                        int index = pinyin.indexOf(prefixIndex.toUpperCase() + suffixIndex);

                        //设置拼音与之相对应字母的颜色
                        ThemeResourceSource theme = ThemeManager.getInstance(context).getCurrentTheme();
                        int color = ThemeManager.getInstance(context).getColor(theme, ResourceKeys.searchResultHighlightColor);
                        // The span covers exactly one character, the capital letter that starts
                        // the matched syllable.
                        builderPinyin.setSpan(new ForegroundColorSpan(color)
                                , index + repeatIndex, index + repeatIndex + 1
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.pinyinText.setText(builderPinyin);
                    holder.pinyinText.setVisibility(View.VISIBLE);

                    // Names made only of ASCII letters, digits and spaces need no pinyin line, so
                    // it is hidden again after being filled.
                    if (data.primaryItem.data.matches("[a-zA-Z0-9\\s]*")) {
                        holder.pinyinText.setVisibility(View.GONE);
                    }

                } else {
                    highlightText(holder.nameText, data.primaryItem.data,
                            null, data.primaryItem.superPrimary, data.primaryItem.version);
                    holder.pinyinText.setVisibility(View.GONE);
                }
            } else {
                // A primary value of "_" means no usable name, so the name line falls back to
                // nameItem's text when there is one.
                if (!data.primaryItem.data.equals("_")) {
                    holder.nameText.setText(data.primaryItem.data);
                    holder.pinyinText.setVisibility(View.GONE);
                } else if (data.nameItem != null) {
                    holder.nameText.setText(data.nameItem.data);
                    holder.pinyinText.setVisibility(View.GONE);
                }
            }

        } else {
            // Clearing both lines keeps a recycled row from showing the previous contact's name.
            holder.nameText.setText(null);
            holder.pinyinText.setVisibility(View.GONE);
        }
        // 显示附加信息
        if (data.nameItem != null && data.nameItem.data.length() > 0) {

           // Same flag test as for the name, but reversed: with the flag set the info is plain,
           // otherwise it is highlighted between superPrimary and version.
           if (data.deleted) {

                holder.infoText.setText(data.nameItem.data);

            }else {
                highlightText(holder.infoText, data.nameItem.data, null,
                                data.nameItem.superPrimary, data.nameItem.version);
            }
        } else {
            holder.infoText.setText(null);
        }

        // onClick reads this position back to find the tapped item, so it must be reset on every
        // bind of a recycled row.
        holder.dialLayout.setTag(Integer.valueOf(position));
        holder.dialLayout.setOnClickListener(this);


        switch (mode) {
            // Mode 1 shows the divider and dial button and never a check box.
            case 1:
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.dialLayout.setVisibility(View.VISIBLE);
                holder.checkLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.dividerView.setVisibility(View.GONE);
                holder.dialLayout.setVisibility(View.GONE);
                if (selectMode) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    // Check state comes from the contacts screen's static selection set keyed by
                    // contactId, so it survives row recycling.
                    if(ContactsFragment.getSelectedContacts().contains(data.contactId))
                        holder.contactCheckBox.setChecked(true);
                    else
                        holder.contactCheckBox.setChecked(false);
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.dividerView.setVisibility(View.GONE);
                holder.dialLayout.setVisibility(View.GONE);
                holder.checkLayout.setVisibility(View.VISIBLE);
                // Mode 3 always shows the check box; its key is the primary text and name text
                // joined by "||", and a missing half means unchecked.
                if (data.primaryItem == null || data.nameItem == null || !SmsSelReceiverActivity.getConChecked().contains(data.primaryItem.data + "||" + data.nameItem.data)) {
                    holder.contactCheckBox.setChecked(false);
                } else {
                    holder.contactCheckBox.setChecked(true);
                }
                break;
            case 4:
                holder.dividerView.setVisibility(View.GONE);
                holder.dialLayout.setVisibility(View.GONE);
                if (selectMode) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    if(GroupDetailActivity.getConChecked().contains(data.contactId))
                        holder.contactCheckBox.setChecked(true);
                    else
                        holder.contactCheckBox.setChecked(false);
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                break;
            case 5:
                holder.dividerView.setVisibility(View.GONE);
                holder.dialLayout.setVisibility(View.GONE);
                if (selectMode) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    if(SelectContactActivity.getConChecked().contains(data.contactId))
                        holder.contactCheckBox.setChecked(true);
                    else
                        holder.contactCheckBox.setChecked(false);
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                break;
            case 6:
                holder.dividerView.setVisibility(View.GONE);
                holder.dialLayout.setVisibility(View.GONE);
                if (selectMode) {
                    // Mode 6 is mode 5 with a radio-button look, so the same selection set decides
                    // the check state.
                    holder.contactCheckBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_radiobutton_selector));
                    if(SelectContactActivity.getConChecked().contains(data.contactId))
                        holder.contactCheckBox.setChecked(true);
                    else
                        holder.contactCheckBox.setChecked(false);
                    holder.checkLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


          // The theme is reapplied only when ThemeManager.themeVersion differs from the one this
          // holder was last themed with. This avoids restyling on every bind.
          if (holder.selectState != ThemeManager.themeVersion) {
            bindTheme(holder);
            holder.selectState = ThemeManager.themeVersion;
        }

        return convertView;
    }

    /**
     * read items
     */
    public void loadItems() {
        // Modes 5 and 6 both read homeItemIds; an unknown mode keeps the current list but still
        // triggers a refresh.
        switch (mode) {
            case 1: {
                items = GlobalMenuState.mainItemIds;
                break;
            }
            case 2: {
                items = GlobalMenuState.subItemIds;
                break;
            }
            case 3: {
                items = GlobalMenuState.moreItemIds;
                break;
            }
            case 4: {
                items = GlobalMenuState.preItemIds;
                break;
            }
            case 6: {
                items = GlobalMenuState.homeItemIds;
                break;
            }
            case 5: {
                items = GlobalMenuState.homeItemIds;
                break;
            }
            default:
                break;
        }

        notifyDataSetChanged();
    }

    /**
     * highlight text
     */
    private void highlightText(TextView tv, String text, String phoneNumText, int start, int end) {
        // Returning early leaves the TextView with whatever text it had, which on a recycled row
        // is the previous contact's.
        if (text == null || text.equals("") || end == 0) return;

        ThemeResourceSource theme = ThemeManager.getInstance(context).getCurrentTheme();
        int color = ThemeManager.getInstance(context).getColor(theme, ResourceKeys.searchResultHighlightColor);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // start and end are taken as a half-open range within text, so end must not exceed text's
        // length.
        builder.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Every call in this file passes null, so no prefix is added in practice.
        if (phoneNumText != null) {
            builder.insert(0, phoneNumText);
        }
        tv.setText(builder);
    }

    /**
     * set select mode
     */
    public void setSelectMode(boolean b) {
        selectMode = b;
    }

    /**
     * return items
     */
    public ArrayList getItems() {
        return items;
    }

    // Names under which other screens call loadItems and getItems.

    public void refresh() {
        loadItems();
    }

    public void reload() {
        loadItems();
    }

    /**
     * Returns the whole item list, not just checked rows; check state lives in the static sets
     * read by getView.
     */
    public ArrayList getSelectedItems() {
        return getItems();
    }

    public ArrayList getCheckedContacts() {
        return getItems();
    }

    /**
     * apply the current theme to a row
     */
    private void bindTheme(ContactResultViewHolder holder) {
        // The casts to Activity require the adapter's context to be an Activity, or this throws
        // when first binding a row.
        ThemeManager mgr = ThemeManager.getInstance(context);
        ThemeResourceSource theme = mgr.getCurrentTheme();
        mgr.applyImage((ImageView) holder.dialLayout.findViewById(R.id.result_dial), mgr.getDrawable(theme, ResourceKeys.listPhone, (Activity) context));

        mgr.applyTextColor(holder.pinyinText, mgr.getColor(theme, ResourceKeys.contactItemAdditionalInfoColor));
        mgr.applyTextColor(holder.nameText, mgr.getColor(theme, ResourceKeys.listContactNameColor));
        mgr.applyTextColor(holder.infoText, mgr.getColor(theme, ResourceKeys.contactItemAdditionalInfoColor));

        mgr.applyBackground(holder.dividerView, mgr.getDrawable(theme, ResourceKeys.listVerticalDivider, (Activity) context));
    }


    @Override
    public void onClick(View v) {
        // The view tag holds the position set in getView; if items was replaced since binding,
        // this may point to a different row.
        ContactData data = (ContactData) items.get((Integer) v.getTag());
        // Only a name item with kind 2 and non-empty text is copied; taps on any other row do
        // nothing.
        if (data.nameItem != null && data.nameItem.data.length() > 0 && data.nameItem.kind == 2) {
            ViewUtils.copyToClipboard(data.nameItem.data);
            if (callback != null) {
                Logger.log("Test3", "onDialDelNumLongClick");
                callback.onDialDelNumLongClick();
            }
        }
    }
}
