/*
 * Builds the rows of a filter list backed by a Filter, using the row position itself as the row's
 * identifier. Multiples of ten mark section headers, and the numbers right after a header belong
 * to that section's radio group, checkboxes or switch. getItemViewType maps a position to a
 * row-type constant. getView uses that type to inflate or recycle a header row, keeps its TextView
 * in a TextViewHolder stored as the view tag, and sets the section title. setupCheckBox ties a
 * checkbox to a set of selected parameter strings, and setupSpinnerView fills a spinner from
 * parallel lists of labels and parameters.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.R;

import java.util.ArrayList;
import java.util.HashSet;

public class IStockFilterAdapter extends BaseAdapter {

    // Header Section IDs
    private static final int header_collections = 0;
    /**
     * IDs step by ten so each section's controls take the numbers just after its header; for
     * example, the license header is 20 and its radio group is 21.
     */
    private static final int header_graphicstyles = 10;
    private static final int header_license = 20;
    private static final int header_orientation_type = 30;
    private static final int header_number_of_people = 40;

    // radio group IDs
    private static final int radiogroup_collections = 1;
    private static final int radiogroup_graphicstyles = 11;
    private static final int radiogroup_license = 21;


    // Checkbox IDs
    private static final int checkbox_orientation_horizontal = 31;
    /**
     * The orientation checkboxes 31 to 34 follow the orientation header 30.
     */
    private static final int checkbox_orientation_panoramic_horizontal = 32;
    private static final int checkbox_orientation_panoramic_vertical = 33;
    private static final int checkbox_orientation_vertical = 34;

    /**
     * The people-count checkboxes 41 to 44 follow header 40.
     */
    private static final int checkbox_number_of_people_none = 41;
    private static final int checkbox_number_of_people_one = 42;
    private static final int checkbox_number_of_people_two = 43;
    private static final int checkbox_number_of_people_group = 44;

    // Switch IDs
    private static final int switch_nudity = 50;


    /**
     * These are the values returned by getItemViewType, which uses -1 for a position that matches
     * no ID.
     */
    private static final int HEADER = 0;
    private static final int CHECKBOX = 1;
    private static final int RADIO_BUTTON = 2;
    private static final int SWITCH = 3;


    private Filter mFilter;
    private LayoutInflater mLayoutInflater;

    /**
     * The inflater is created once from the given context so that getView can reuse it for every
     * row.
     */
    public IStockFilterAdapter(Filter filter, Context context) {
        mFilter = filter;

        mLayoutInflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data item; getView chooses a row's content from its position alone.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type_id = 0;

        // Positions are compared directly with the ID constants, so position 21 gives
        // RADIO_BUTTON, position 33 gives CHECKBOX and position 5 matches nothing and gives -1.
        switch (position) {
            case header_collections:
            case header_graphicstyles:
            case header_license:
            case header_orientation_type:
            case header_number_of_people:
                type_id = HEADER;
                break;
            case radiogroup_collections:
            case radiogroup_graphicstyles:
            case radiogroup_license:
                type_id = RADIO_BUTTON;
                break;
            // Below are all Checkboxes
            case checkbox_number_of_people_group:
            case checkbox_number_of_people_none:
            case checkbox_number_of_people_one:
            case checkbox_number_of_people_two:
            case checkbox_orientation_horizontal:
            case checkbox_orientation_panoramic_horizontal:
            case checkbox_orientation_panoramic_vertical:
            case checkbox_orientation_vertical:
                type_id = CHECKBOX;
                break;
            case switch_nudity:
                type_id = SWITCH;
                break;
            default:
                type_id = -1;
                break;
        }

        return type_id;
    }

    public View getView (int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View rowView = null;
        TextViewHolder textHolder;
        // The parent's context resolves the string resources used for the titles.
        Context context = parent.getContext();
        switch (type) {
            case HEADER:
                // ListView passes back a recycled row of the same view type, so a header's
                // convertView already carries a TextViewHolder tag; inflating with attachToRoot
                // false leaves attaching the row to the ListView.
                if (convertView == null) {
                    rowView = mLayoutInflater.inflate(R.layout.filter_section_view, parent, false);
                    textHolder = new TextViewHolder(rowView);
                    rowView.setTag(textHolder);
                } else {
                    rowView = convertView;
                    textHolder = (TextViewHolder)rowView.getTag();
                }
                // The title depends only on the position, so a recycled header row is relabelled
                // whenever it is reused at another header position.
                switch (position) {
                    case header_collections:
                        textHolder.titleView.setText(context.getString(R.string.header_collections));
                        break;
                    case header_graphicstyles:
                        textHolder.titleView.setText(context.getString(R.string.header_graphicstyles));
                        break;
                    case header_license:
                        textHolder.titleView.setText(context.getString(R.string.header_license));
                        break;
                    case header_number_of_people:
                        textHolder.titleView.setText(context.getString(R.string.number_of_people));
                        break;
                    case header_orientation_type:
                        textHolder.titleView.setText(context.getString(R.string.header_orientation_type));
                        break;
                }
                break;

        }

        return rowView;
    }

    /**
     * The checkbox starts checked exactly when the set already holds the parameter, and the
     * listener then edits that same caller-owned set in place.
     */
    private void setupCheckBox(CheckboxViewHolder holder, final String title, final String parameter, final HashSet<String> table) {
        holder.titleView.setText(title);
        holder.checkBox.setChecked(table.contains(parameter));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Because the set is a HashSet, adding a parameter twice or removing one that is
                // absent leaves it unchanged. Calls to setChecked while rebinding can reach a
                // listener left over from an earlier binding. This check ignores changes made when
                // the view isn't pressed by the user, so those calls don't edit any set.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        table.add(parameter);
                    } else {
                        table.remove(parameter);
                    }
                }
            }
        });
    }

    /**
     * The two lists are parallel: displayableStrings holds the labels shown in the spinner, and
     * urlParameterStrings holds the parameter at the same index.
     */
    private void setupSpinnerView(Context context, SpinnerViewHolder holder, String title, String preselectedOption, ArrayList<String> displayableStrings, ArrayList<String> urlParameterStrings) {
        holder.titleView.setText(title);

        // Closed rows use the app's spinner item layout, and the opened list uses the platform
        // dropdown layout.
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, displayableStrings);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(dataAdapter);

        // When nothing is preselected, the spinner keeps its default first entry.
        if (preselectedOption != null) {
            for (String parameter: urlParameterStrings) {
                // For example, with parameters [a, b, c] and "b" preselected, indexOf gives 1 and
                // the spinner shows displayableStrings[1]; passing false selects it without
                // animation.
                if (parameter.equals(preselectedOption))
                    holder.spinner.setSelection(urlParameterStrings.indexOf(parameter), false);
            }
        }

    }

    /**
     * The holders cache the views found in a row layout so a recycled row doesn't need
     * findViewById again.
     */
    private class TextViewHolder {
        TextView titleView;
        public TextViewHolder (View item) {
            titleView = (TextView)item.findViewById(R.id.filterSectionTextView);
        }
    }

    private class SpinnerViewHolder {
        TextView titleView;
        Spinner spinner;
        public SpinnerViewHolder (View item) {
            titleView = (TextView)item.findViewById(R.id.filterSpinnerTextView);
            spinner = (Spinner)item.findViewById(R.id.filterSpinner);
        }
    }

    private class CheckboxViewHolder {
        TextView titleView;
        CheckBox checkBox;
        public CheckboxViewHolder (View item) {
            titleView = (TextView)item.findViewById(R.id.filterCheckBoxTextView);
            checkBox = (CheckBox)item.findViewById(R.id.filterCheckBox);
        }
    }
}
