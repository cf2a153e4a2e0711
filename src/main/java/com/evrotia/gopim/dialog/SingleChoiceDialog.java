/*
 * Shows a list of items in CustomDialog's custom panel and tracks one selected index. The
 * constructor only inflates the list layout; setItems attaches the adapter, click listener and
 * initial check, then inserts the list into the dialog, so it must run before show. Row taps
 * update selectedIndex through ItemClickListener, and the positive button reports that index
 * through CertainClickListener.
 */
package com.evrotia.gopim.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;

/**
 * 单选对话框
 *
 */
public class SingleChoiceDialog extends CustomDialog {
    CharSequence[] items;
    /**
     * This is the index reported to OnCertain: setItems sets it first, and each row tap overwrites
     * it.
     */
    int selectedIndex;

    private View contentView;
    private ListView listView;
    private LayoutInflater inflater;
    private Context context2;
    private ArrayAdapter adapter;

    SingleChoiceListener selectionListener;
    ItemViewDecorator itemViewDecorator;

    public SingleChoiceDialog(Context context) {
        super(context);
        context2 = context;
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.single_selection_dialog, null, false);
        listView = (ListView) contentView.findViewById(R.id.lvListItem);
        ThemeManager themeManager = ThemeManager.getInstance(context);
        listView.setSelector(themeManager.resolveThemeResource(themeManager.getCurrentTheme(), ResourceKeys.listItemBgSelector, (Activity) context));
    }

    public void setItemViewDecorator(ItemViewDecorator itemViewDecorator) {
        this.itemViewDecorator = itemViewDecorator;
    }

    public void setItems(CharSequence[] items,
                         int checkedItemIndex, SingleChoiceListener listener) {
        this.setItems(items, null, checkedItemIndex, listener);
    }

    public void setItems(CharSequence[] items, CharSequence footerText,
                         int checkedItemIndex, SingleChoiceListener listener) {
        this.items = items;
        this.selectionListener = listener;
        this.selectedIndex = checkedItemIndex;

        // A footer row also takes taps. Its position is one past the last item, and it is stored
        // as the selection like any other row.
        if (footerText != null) {
            TextView footer = (TextView) inflater.inflate(R.layout.single_selection_footer_item, null);
            footer.setText(footerText);
            listView.addFooterView(footer);
        }
        adapter = new SingleChoiceAdapter(this, context2, R.layout.single_selection_list_item, R.id.ctvListItem, this.items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Choice mode has to be set before setItemChecked, which does nothing in CHOICE_MODE_NONE.
        // The list then checks the initial row and scrolls to it.
        listView.setItemChecked(selectedIndex, true);
        listView.setSelection(selectedIndex);

        super.setCustomView(contentView);
    }

    @Override
    public void setPositiveButton(String text,DialogInterface.OnClickListener onClickListener) {
        // The caller's listener is replaced with CertainClickListener, so confirming always
        // reports selectedIndex to the SingleChoiceListener, and the dialog still dismisses
        // afterwards.
        super.setPositiveButton(text, new CertainClickListener(this));
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
