/*
 * Builds the rows of a fixed filter screen, 68 positions long, where each position number decides
 * both the kind of row and the part of a shared Filter that row edits. getItemViewType maps a
 * position to one of three row kinds. getView then inflates or recycles the matching layout, takes
 * its view holder from the view's tag, and fills it through a second switch on the same position.
 * Dropdown rows go through setupSpinnerView, which pairs the shown labels with query values that
 * are written back to a Filter string field. Most checkbox rows go through setupCheckBox, which
 * adds or removes one key in one of the Filter's string sets, and section headers only set a
 * title. All edits land directly on the Filter passed to the constructor, so whoever holds that
 * object sees each selection as soon as the user makes it.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Adapter for filter list
 */
public class GettyFilterAdapter extends BaseAdapter {

    /**
     * Row positions of the two dropdowns at the top of the list. getItemViewType and the dropdown
     * switch in getView both key on these values.
     */
    private static final int SORT_ORDER_POSITION = 0;
    private static final int LICENSE_MODEL_POSITION = 1;

    /**
     * View type ids returned by getItemViewType, numbered separately from the row positions. They
     * must stay within 0 to getViewTypeCount() minus one, so 0, 1 and 2 here, because the list
     * uses them as indexes into its recycled view pools.
     */
    private static final int DROP_DOWN = 0;
    private static final int CHECKBOX = 1;
    private static final int SECTION_HEADER = 2;

    /**
     * Row positions for the rest of the list, one constant per row in display order, with each
     * header placed just before the group it titles. Two equal values inside one switch of getView
     * would not compile. A checkbox sharing a header's value would compile, but it would always be
     * drawn as the header. Inserting a row therefore means renumbering every later constant and
     * keeping getCount in step.
     */
    private static final int NUMBER_OF_PEOPLE = 2;
    private static final int FORMAT_AVAILABLE = 3;
    /**
     * The three general checkboxes, rows 4 to 6, are bound to boolean fields of the Filter rather
     * than to a set.
     */
    private static final int EXCLUDE_NUDITY = 4;
    private static final int EMBED_CONTENT_ONLY = 5;
    private static final int PRESTIGE_CONTENT = 6;
    /**
     * Product type header, followed by rows 8 to 11 for productTypesTable.
     */
    private static final int PRODUCT_TYPE_SECTION = 7;
    private static final int EASY_ACCESS = 8;
    private static final int ED_SUB = 9;
    private static final int PREMIUM_ACCESS = 10;
    private static final int ROYALTY_FREE = 11;
    /**
     * Editorial segments header, followed by rows 13 to 18 for editorialSegmentsTable.
     */
    private static final int ED_SEGMENTS_HEADER = 12;
    private static final int ARCHIVAL = 13;
    private static final int ENTERTAINMENT = 14;
    private static final int NEWS = 15;
    private static final int PUBLICITY = 16;
    private static final int ROYALTY = 17;
    private static final int SPORT = 18;
    /**
     * People age header, followed by rows 20 to 28 for ageOfPeopleTable.
     */
    private static final int PEOPLE_AGE_SECTION = 19;

    private static final int NEWBORN = 20;
    private static final int BABY = 21;
    private static final int CHILD = 22;
    private static final int TEENAGER = 23;
    private static final int YOUNG_ADULT = 24;
    private static final int ADULT = 25;
    private static final int ADULTS_ONLY = 26;
    private static final int MATURE_ADULT = 27;
    private static final int SENIOR_ADULT = 28;
    /**
     * Ethnicity header, followed by rows 30 to 41 for ethnicityTable.
     */
    private static final int ETHNICITY_HEADER = 29;

    private static final int BLACK = 30;
    private static final int CAUCASIAN = 31;
    private static final int EAST_ASIAN = 32;
    private static final int HISPANIC_LATINO = 33;
    private static final int JAPANESE = 34;
    private static final int MIDDLE_EASTERN = 35;
    private static final int MIXED_RACE_PERSON = 36;
    private static final int MULTIETHNIC_GROUP = 37;
    private static final int NATIVE_AMERICAN = 38;
    private static final int PACIFIC_ISLANDER = 39;
    private static final int SOUTH_ASIAN = 40;
    private static final int SOUTHEAST_ASIAN = 41;
    /**
     * Compositions header. ABSTRACT, just after it, is the first of the fifteen compositionsTable
     * rows, 43 to 57.
     */
    private static final int COMPOSITIONS_HEADER = 42;
    private static final int ABSTRACT = 43;

    private static final int CANDID = 44;
    private static final int CLOSE_UP = 45;
    private static final int COPY_SPACE = 46;
    private static final int CUT_OUT = 47;
    private static final int FULL_FRAME = 48;
    private static final int FULL_LENGTH = 49;
    private static final int HEADSHOT = 50;
    private static final int LOOKING_AT_CAMERA = 51;
    private static final int MACRO = 52;
    private static final int PORTRAIT = 53;
    private static final int SPARSE = 54;
    private static final int STILL_LIFE = 55;
    private static final int THREE_QUARTER_LENGTH = 56;
    private static final int WAIST_UP = 57;

    /**
     * Orientations header, followed by rows 59 to 63 for orientationsTable.
     */
    private static final int ORIENTATIONS_HEADER = 58;
    private static final int HORIZONTAL = 59;
    private static final int VERTICAL = 60;
    private static final int SQUARE = 61;
    private static final int PANORAMIC_HORIZONTAL = 62;
    private static final int PANORAMIC_VERTICAL = 63;
    /**
     * The graphical styles header is at 64, and its checkbox rows run from 65 to 67.
     */
    private static final int GRAPHICAL_HEADER = 64;
    private static final int FINE_ART = 65;

    /**
     * getCount is computed from ILLUSTRATION rather than PHOTOGRAPHY, so these two must stay
     * adjacent for the final row to be counted.
     */
    private static final int ILLUSTRATION = 66;
    private static final int PHOTOGRAPHY = 67;


    /**
     * Created once from the constructor's context and reused for every row layout that getView
     * inflates.
     */
    LayoutInflater inflater;
    /**
     * Held by reference, not copied. Every checkbox and dropdown listener writes straight into
     * this object or into the sets it holds, and getView reads it again each time a row is bound.
     */
    public Filter filter;

    /**
     * Keeps the filter reference and builds the inflater. The context is used only for the
     * inflater, since labels are later read from the parent's context in getView.
     */
    public GettyFilterAdapter(Filter filter, Context context) {
        super();
        this.filter = filter;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Get item count
     *
     * @return Returns the number of rows in the filter list.
     */
    @Override
    public int getCount() {
        // The last row is PHOTOGRAPHY at ILLUSTRATION + 1 = 67, so the count is 68, covering
        // positions 0 through 67. A row added after PHOTOGRAPHY must be reflected here.
        return ILLUSTRATION + 2;
    }

    /**
     * Rows have no backing item objects. Every position returns the same empty string, and getView
     * chooses what to show from the position alone.
     */
    @Override
    public Object getItem(int position) {
        return "";
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Handles view types for each item
     *
     * @param position The position of the item within the adapter's data set whose view type we want.
     * @return integer identifying the type of the view needed to represent the item.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Positions 0 to 3 are dropdowns and the seven header positions are section headers. Every
        // other position, including any outside 0 to 67, falls to CHECKBOX. For example, position
        // 25 is not listed, so it is a checkbox row, while 29 is a header.
        switch (position) {
            case NUMBER_OF_PEOPLE:
            case FORMAT_AVAILABLE:
                type = DROP_DOWN;
                break;

            case PRODUCT_TYPE_SECTION:
            case ED_SEGMENTS_HEADER:
            case PEOPLE_AGE_SECTION:
            case ETHNICITY_HEADER:
            case COMPOSITIONS_HEADER:
            case ORIENTATIONS_HEADER:
            case GRAPHICAL_HEADER:
                type = SECTION_HEADER;
                break;

            // Listed apart from the other two dropdowns, but these positions resolve to the same
            // DROP_DOWN type.
            case SORT_ORDER_POSITION:
            case LICENSE_MODEL_POSITION:
                type = DROP_DOWN;
                break;

            default:
                type = CHECKBOX;
        }
        return type;
    }

    /**
     * How many types of view will we need?
     *
     * @return How many item view types this adapter uses.
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return. The list keeps one
        // recycle pool per type, so a convertView handed to getView was built for the same type.
        // That is what makes each branch's cast of getTag() to its holder class match.
        return 3;
    }


    /**
     * Creates necessary views
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row type picks the layout and holder, and the position then decides the content
        // inside that branch.
        int itemViewType = getItemViewType(position);
        // Labels are read from the parent's context, not from the context given to the
        // constructor.
        Context context = parent.getContext();
        View result;
        switch (itemViewType) {
            case CHECKBOX: {
                CheckboxViewHolder holder;
                // A new view gets a holder stored in its tag. A recycled view reuses its holder,
                // which still carries the title, checked state and listener of whatever row it
                // showed before, so every case below resets all three.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_checkbox_view, parent,
                            false);
                    holder = new CheckboxViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CheckboxViewHolder) convertView.getTag();
                }

                //provide all checkbox filters and connect them with filter object table
                switch (position) {

                    //general
                    case EXCLUDE_NUDITY:
                        // These three rows map to boolean fields of the Filter instead of a set,
                        // so they are bound inline rather than through setupCheckBox.
                        holder.titleView.setText(R.string.exclude_nudity_filter);
                        // setChecked runs while a recycled view may still carry the previous row's
                        // listener. That listener fires but ignores the change because the box is
                        // not pressed, and only afterwards is this row's listener attached.
                        holder.checkBox.setChecked(filter.excludeNudity);
                        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A change made by setChecked in code arrives with the box not
                                // pressed, so this guard keeps rebinding from writing into the
                                // Filter. Only a change made while the user presses the box is
                                // stored.
                                if (buttonView.isPressed()) {
                                    filter.excludeNudity = isChecked;
                                }
                            }
                        });
                        break;
                    case EMBED_CONTENT_ONLY:
                        holder.titleView.setText(R.string.embed_content_only);
                        holder.checkBox.setChecked(filter.embedContentOnly);
                        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (buttonView.isPressed()) {
                                    filter.embedContentOnly = isChecked;
                                }
                            }
                        });
                        break;
                    case PRESTIGE_CONTENT:
                        holder.titleView.setText(R.string.prestige_content);
                        holder.checkBox.setChecked(filter.prestigeContentOnly);
                        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (buttonView.isPressed()) {
                                    filter.prestigeContentOnly = isChecked;
                                }
                            }
                        });
                        break;

                    //productTypes
                    case EASY_ACCESS:
                        // Each product type row stores a fixed key such as easyaccess in
                        // productTypesTable. The Filter collects these keys, not the displayed
                        // labels.
                        setupCheckBox(holder, context.getString(R.string.easy_access), "easyaccess",
                                filter.productTypesTable);
                        break;
                    case ED_SUB:
                        setupCheckBox(holder, context.getString(R.string.editorial_subscription),
                                "editorialsubscription", filter.productTypesTable);
                        break;
                    case PREMIUM_ACCESS:
                        setupCheckBox(holder, context.getString(R.string.premium_access), "premiumaccess",
                                filter.productTypesTable);
                        break;
                    case ROYALTY_FREE:
                        setupCheckBox(holder, context.getString(R.string.royalty_free_subscription),
                                "royaltyfreesubscription", filter.productTypesTable);
                        break;

                    //editorial segments
                    case ARCHIVAL:
                        // Editorial segments use their own set, so the same key text in another
                        // group would not clash with these.
                        setupCheckBox(holder, context.getString(R.string.archival), "archival",
                                filter.editorialSegmentsTable);
                        break;
                    case ENTERTAINMENT:
                        setupCheckBox(holder, context.getString(R.string.entertainment), "entertainment",
                                filter.editorialSegmentsTable);
                        break;
                    case NEWS:
                        setupCheckBox(holder, context.getString(R.string.news), "news",
                                filter.editorialSegmentsTable);
                        break;
                    case PUBLICITY:
                        setupCheckBox(holder, context.getString(R.string.publicity), "publicity",
                                filter.editorialSegmentsTable);
                        break;
                    case ROYALTY:
                        setupCheckBox(holder, context.getString(R.string.royalty), "royalty",
                                filter.editorialSegmentsTable);
                        break;
                    case SPORT:
                        setupCheckBox(holder, context.getString(R.string.sport), "sport",
                                filter.editorialSegmentsTable);
                        break;

                    //People age section
                    case NEWBORN:
                        // Each key must match exactly the text held in the table, or a selection
                        // already in the Filter would show unchecked. For example, an
                        // ageOfPeopleTable holding adult checks the box at position 25.
                        setupCheckBox(holder, context.getString(R.string.newborn), "newborn",
                                filter.ageOfPeopleTable);
                        break;
                    case BABY:
                        setupCheckBox(holder, context.getString(R.string.baby), "baby",
                                filter.ageOfPeopleTable);
                        break;
                    case CHILD:
                        setupCheckBox(holder, context.getString(R.string.child), "child",
                                filter.ageOfPeopleTable);
                        break;
                    case TEENAGER:
                        setupCheckBox(holder, context.getString(R.string.teenager), "teenager",
                                filter.ageOfPeopleTable);
                        break;
                    case YOUNG_ADULT:
                        setupCheckBox(holder, context.getString(R.string.young_adult), "young_adult",
                                filter.ageOfPeopleTable);
                        break;
                    case ADULT:
                        setupCheckBox(holder, context.getString(R.string.adult), "adult",
                                filter.ageOfPeopleTable);
                        break;
                    case ADULTS_ONLY:
                        setupCheckBox(holder, context.getString(R.string.adults_only), "adults_only",
                                filter.ageOfPeopleTable);
                        break;
                    case MATURE_ADULT:
                        setupCheckBox(holder, context.getString(R.string.mature_adult), "mature_adult",
                                filter.ageOfPeopleTable);
                        break;
                    case SENIOR_ADULT:
                        setupCheckBox(holder, context.getString(R.string.senior_adult), "senior_adult",
                                filter.ageOfPeopleTable);
                        break;

                    //Ethnicity
                    case BLACK:
                        // Ethnicity keys use underscores between words, and each must be copied
                        // exactly for the same contains check to succeed.
                        setupCheckBox(holder, context.getString(R.string.black_filter), "black",
                                filter.ethnicityTable);
                        break;
                    case CAUCASIAN:
                        setupCheckBox(holder, context.getString(R.string.caucasian), "caucasian",
                                filter.ethnicityTable);
                        break;
                    case EAST_ASIAN:
                        setupCheckBox(holder, context.getString(R.string.east_asian_filter), "east_asian",
                                filter.ethnicityTable);
                        break;
                    case HISPANIC_LATINO:
                        setupCheckBox(holder, context.getString(R.string.hispanic_latino_filter),
                                "hispanic_latino", filter.ethnicityTable);
                        break;
                    case JAPANESE:
                        setupCheckBox(holder, context.getString(R.string.japanese), "japanese",
                                filter.ethnicityTable);
                        break;
                    case MIDDLE_EASTERN:
                        setupCheckBox(holder, context.getString(R.string.middle_eastern), "middle_eastern",
                                filter.ethnicityTable);
                        break;
                    case MIXED_RACE_PERSON:
                        setupCheckBox(holder, context.getString(R.string.mixed_race_person),
                                "mixed_race_person", filter.ethnicityTable);
                        break;
                    case MULTIETHNIC_GROUP:
                        setupCheckBox(holder, context.getString(R.string.multiethnic_group),
                                "multiethnic_group", filter.ethnicityTable);
                        break;
                    case NATIVE_AMERICAN:
                        setupCheckBox(holder, context.getString(R.string.native_america_first_nations),
                                "native_american_first_nations", filter.ethnicityTable);
                        break;
                    case PACIFIC_ISLANDER:
                        setupCheckBox(holder, context.getString(R.string.pacific_islander_filter),
                                "pacific_islander", filter.ethnicityTable);
                        break;
                    case SOUTH_ASIAN:
                        setupCheckBox(holder, context.getString(R.string.south_asian), "south_asian",
                                filter.ethnicityTable);
                        break;
                    case SOUTHEAST_ASIAN:
                        setupCheckBox(holder, context.getString(R.string.southeast_asian),
                                "southeast_asian", filter.ethnicityTable);
                        break;
                    // Listed among the ethnicity cases, but it writes to compositionsTable,
                    // matching its position just after COMPOSITIONS_HEADER. The order of cases
                    // inside a switch has no effect.
                    case ABSTRACT:
                        setupCheckBox(holder, context.getString(R.string.abstract_filter), "abstract",
                                filter.compositionsTable);
                        break;

                    //Compositions
                    case CANDID:
                        // Composition rows 44 to 57 all share compositionsTable with ABSTRACT
                        // above.
                        setupCheckBox(holder, context.getString(R.string.candid), "candid",
                                filter.compositionsTable);
                        break;
                    case CLOSE_UP:
                        setupCheckBox(holder, context.getString(R.string.close_up), "close_up",
                                filter.compositionsTable);
                        break;
                    case COPY_SPACE:
                        setupCheckBox(holder, context.getString(R.string.copy_space), "copy_space",
                                filter.compositionsTable);
                        break;
                    case CUT_OUT:
                        setupCheckBox(holder, context.getString(R.string.cut_out), "cut_out",
                                filter.compositionsTable);
                        break;
                    case FULL_FRAME:
                        setupCheckBox(holder, context.getString(R.string.full_frame), "full_frame",
                                filter.compositionsTable);
                        break;
                    case FULL_LENGTH:
                        setupCheckBox(holder, context.getString(R.string.full_length), "full_length",
                                filter.compositionsTable);
                        break;
                    case HEADSHOT:
                        setupCheckBox(holder, context.getString(R.string.headshot), "headshot",
                                filter.compositionsTable);
                        break;
                    case LOOKING_AT_CAMERA:
                        setupCheckBox(holder, context.getString(R.string.looking_at_camera),
                                "looking_at_camera", filter.compositionsTable);
                        break;
                    case MACRO:
                        setupCheckBox(holder, context.getString(R.string.macro), "macro",
                                filter.compositionsTable);
                        break;
                    case PORTRAIT:
                        setupCheckBox(holder, context.getString(R.string.portrait), "portrait",
                                filter.compositionsTable);
                        break;
                    case SPARSE:
                        setupCheckBox(holder, context.getString(R.string.sparse), "sparse",
                                filter.compositionsTable);
                        break;
                    case STILL_LIFE:
                        setupCheckBox(holder, context.getString(R.string.still_life), "still_life",
                                filter.compositionsTable);
                        break;
                    case THREE_QUARTER_LENGTH:
                        setupCheckBox(holder, context.getString(R.string.three_quarters_length),
                                "three_quarter_length",
                                filter.compositionsTable);
                        break;
                    case WAIST_UP:
                        setupCheckBox(holder, context.getString(R.string.waist_up), "waist_up",
                                filter.compositionsTable);
                        break;

                    //Orientation
                    case HORIZONTAL:
                        // Orientation rows share orientationsTable, so several orientations can be
                        // selected at once.
                        setupCheckBox(holder, context.getString(R.string.horizontal), "horizontal",
                                filter.orientationsTable);
                        break;
                    case VERTICAL:
                        setupCheckBox(holder, context.getString(R.string.vertical), "vertical",
                                filter.orientationsTable);
                        break;
                    case SQUARE:
                        setupCheckBox(holder, context.getString(R.string.square), "square",
                                filter.orientationsTable);
                        break;
                    case PANORAMIC_HORIZONTAL:
                        setupCheckBox(holder, context.getString(R.string.panoramic_horizontal)
                                , "panoramichorizontal", filter.orientationsTable);
                        break;
                    case PANORAMIC_VERTICAL:
                        setupCheckBox(holder, context.getString(R.string.panoramic_vertical)
                                , "panoramicvertical", filter.orientationsTable);
                        break;

                    //GraphicalStyles
                    case FINE_ART:
                        // The last three rows feed graphicalStylesTable.
                        setupCheckBox(holder, context.getString(R.string.fine_art), "fine_art",
                                filter.graphicalStylesTable);
                        break;
                    case ILLUSTRATION:
                        setupCheckBox(holder, context.getString(R.string.illustration), "illustration",
                                filter.graphicalStylesTable);
                        break;
                    case PHOTOGRAPHY:
                        setupCheckBox(holder, context.getString(R.string.photography), "photography",
                                filter.graphicalStylesTable);
                        break;
                }
                // Every checkbox position from 0 to 67 has a case above. A position without one
                // would keep the recycled title, state and listener unchanged.
                result = convertView;
            }
            break;

            case DROP_DOWN: {
                SpinnerViewHolder holder;
                if (convertView == null) {
                    // Same holder and tag pattern as the checkbox branch, using the spinner
                    // layout.
                    convertView = inflater.inflate(R.layout.filter_spinner_view, parent, false);
                    holder = new SpinnerViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SpinnerViewHolder) convertView.getTag();
                }

                // Each case builds a list of query values parallel to the label list it passes. It
                // binds the spinner and then attaches a listener that maps the chosen index back
                // to a query value.
                switch (position) {
                    case SORT_ORDER_POSITION:
                        // Query values in the same order as the labels below: index 0 is
                        // best_match, 1 is most_popular and 2 is newest. The list is final so the
                        // listener can read it.
                        final ArrayList<String> orderParameters = new ArrayList<>(Arrays
                                .asList("best_match", "most_popular", "newest"));
                        // filter.sortOrder preselects its matching entry. If it is null or not one
                        // of these values, the spinner shows its first entry.
                        setupSpinnerView(context, holder, context.getString(R.string.sort_order),
                                filter.sortOrder, new ArrayList<>(Arrays
                                        .asList(context.getString(R.string.best_match),
                                                context.getString(R.string.most_popular),
                                                context.getString(R.string.newest_sort))),
                                orderParameters);
                        // Attached after the adapter and selection are set, this replaces any
                        // listener left from the row the view showed before. There is no press
                        // check here, so any selection the spinner reports is written to the
                        // Filter, and the value written is always one of the listed parameters.
                        holder.spinner.setOnItemSelectedListener(new AdapterView
                                .OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                                    id) {
                                // position here is the index of the chosen spinner entry and
                                // shadows the row position. Choosing the second label, for
                                // example, stores most_popular.
                                filter.sortOrder = orderParameters.get(position);
                            }

                            // Nothing is cleared when the spinner has no selection, so the Filter
                            // keeps its last value.
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                //empty
                            }
                        });

                        break;
                    case LICENSE_MODEL_POSITION:
                        // Four values for four labels. The last label is the rights ready text
                        // followed by the video_srp_section text in parentheses, while the stored
                        // value stays rightsready.
                        final ArrayList<String> licenseParameters = new ArrayList<>(Arrays
                                .asList("any", "royaltyfree", "rightsmanaged", "rightsready"));
                        // Example: with filter.licenseModel equal to rightsmanaged,
                        // setupSpinnerView finds it at index 2 and selects the third label.
                        setupSpinnerView(context, holder, context.getString(R.string.license_model),
                                filter.licenseModel, new ArrayList<>(Arrays
                                        .asList(context.getString(R.string.any),
                                                context.getString(R.string.royaltyfree),
                                                context.getString(R.string.rightsmanaged),
                                                context.getString(R.string.rights_ready)
                                                        .concat(" (")
                                                        .concat(context.getString(R.string.video_srp_section))
                                                        .concat(")"))), licenseParameters);
                        holder.spinner.setTag(0);
                        holder.spinner.setOnItemSelectedListener(new AdapterView
                                .OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Stores the parameter at the chosen index. For example, index 0
                                // stores any and index 3 stores rightsready.
                                filter.licenseModel = licenseParameters.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                //empty
                            }
                        });
                        break;

                    case NUMBER_OF_PEOPLE:
                        // Five values for the five labels, in the same order from any to none.
                        final ArrayList<String> numberOfPeopleParameters = new ArrayList<>(Arrays
                                .asList("any", "one", "two", "group", "none"));
                        // filter.numberOfPeople picks the initial entry. Null or an unknown value
                        // leaves the spinner on any.
                        setupSpinnerView(context, holder, context.getString(R.string.number_of_people),
                                filter.numberOfPeople,
                                new ArrayList<>(Arrays.asList(context.getString(R.string.any),
                                        context.getString(R.string.one),
                                        context.getString(R.string.two),
                                        context.getString(R.string.group),
                                        context.getString(R.string.none))),
                                numberOfPeopleParameters);
                        holder.spinner.setTag(0);
                        holder.spinner.setOnItemSelectedListener(new AdapterView
                                .OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Index 3, the group label, stores group, and index 4 stores none.
                                filter.numberOfPeople = numberOfPeopleParameters.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                //empty
                            }
                        });
                        break;

                    case FORMAT_AVAILABLE:
                        // Four values for four labels. The fourth label is the literal 4k rather
                        // than a string resource, and the row title gets the same parenthesised
                        // video_srp_section suffix as the license row's last label.
                        final ArrayList<String> formatParameters = new ArrayList<>(Arrays
                                .asList("any", "sd", "hd", "4k"));
                        setupSpinnerView(context, holder, context.getString(R.string.format_available)
                                .concat(" (")
                                .concat(context.getString(R.string.video_srp_section))
                                .concat(")"), filter.formatAvailable,
                                new ArrayList<>(Arrays
                                        .asList(context.getString(R.string.any),
                                                context.getString(R.string.sd),
                                                context.getString(R.string.hd),
                                                "4k")), formatParameters);
                        holder.spinner.setTag(0);
                        holder.spinner.setOnItemSelectedListener(new AdapterView
                                .OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Index 2 stores hd, and index 3 stores 4k.
                                filter.formatAvailable = formatParameters.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                //empty
                            }
                        });
                        break;
                }
                // The same view is returned whether it was just inflated or recycled.
                result = convertView;
            }
            break;
            // Header rows have no listener, so only their title text changes on each bind.
            case SECTION_HEADER: {
                SectionViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_section_view, parent, false);
                    holder = new SectionViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SectionViewHolder) convertView.getTag();
                }
                // Every header position from getItemViewType has a case here.
                switch (position) {
                    case PRODUCT_TYPE_SECTION:
                        holder.titleView.setText(R.string.product_type);
                        break;
                    case ED_SEGMENTS_HEADER:
                        holder.titleView.setText(R.string.editorial_segments);
                        break;
                    case PEOPLE_AGE_SECTION:
                        holder.titleView.setText(R.string.people_age_section_header);
                        break;
                    case ETHNICITY_HEADER:
                        holder.titleView.setText(R.string.ethnicity);
                        break;
                    case COMPOSITIONS_HEADER:
                        holder.titleView.setText(R.string.compositions);
                        break;
                    case ORIENTATIONS_HEADER:
                        holder.titleView.setText(R.string.orientations);
                        break;
                    case GRAPHICAL_HEADER:
                        holder.titleView.setText(R.string.graphical_styles);
                        break;
                }
                result = convertView;
            }
            break;
            // getItemViewType only returns the three types handled above, so this branch is not
            // reached for any position.
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Binds one set-backed checkbox: the box shows whether parameter is in table, and a user
     * toggle adds or removes it. table is one of the Filter's own sets captured by the listener,
     * so edits go straight into the Filter. It must not be null, since contains is called on it.
     * Adding a key that is present or removing one that is absent leaves the set unchanged, so
     * repeated toggles never create duplicates.
     */
    private void setupCheckBox(CheckboxViewHolder holder, String title, final String parameter,
                               final HashSet<String> table) {
        holder.titleView.setText(title);
        // Runs before the new listener is attached, so only the previous, press-guarded listener
        // can see this change.
        holder.checkBox.setChecked(table.contains(parameter));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the change made by setChecked above, as well as any later rebinding of
                // this recycled view to another row.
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
     * Fills a dropdown row: it shows the title, gives the spinner a new adapter over
     * displayableStrings and, when preselectedOption matches an entry of urlParameterStrings,
     * selects that entry. The two lists are parallel, so they must have the same length and order,
     * with the label at index i standing for the parameter at index i. No listener is set here;
     * each caller attaches one afterwards.
     */
    private void setupSpinnerView(Context context, SpinnerViewHolder holder, String title,
                                  String preselectedOption,
                                  ArrayList<String> displayableStrings,
                                  ArrayList<String> urlParameterStrings) {
        holder.titleView.setText(title);

        // A new adapter is made on every bind, so a recycled spinner never keeps entries from the
        // row it showed before. A fresh adapter also moves the spinner back to its first entry.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.support_simple_spinner_dropdown_item, displayableStrings);
        // The closed spinner uses the app layout given above, while the open list uses the
        // platform dropdown row.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(dataAdapter);
        // A null preselection skips the search and leaves the first entry shown.
        if (preselectedOption != null) {
            // Scans every value. indexOf returns the first index of a match, so duplicate values
            // would both select the earlier entry. Example: newest against best_match,
            // most_popular, newest selects index 2.
            for (String parameter : urlParameterStrings) {
                if (parameter.equals(preselectedOption)) {
                    // Passing false turns off the selection animation while the row is bound.
                    holder.spinner.setSelection(urlParameterStrings.indexOf(parameter), false);
                }
            }
        }
    }

    /**
     * Caches the checkbox row's title and box so a recycled view avoids repeated findViewById
     * calls. It lives in the row's tag.
     */
    private class CheckboxViewHolder {
        TextView titleView;
        CheckBox checkBox;

        public CheckboxViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.filterCheckBoxTextView);
            checkBox = (CheckBox) item.findViewById(R.id.filterCheckBox);
        }
    }

    /**
     * Caches the dropdown row's title and spinner, stored in the row's tag like the other holders.
     */
    private class SpinnerViewHolder {
        TextView titleView;
        Spinner spinner;

        public SpinnerViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.filterSpinnerTextView);
            spinner = (Spinner) item.findViewById(R.id.filterSpinner);
        }
    }

    /**
     * Caches the section header's only view, its title.
     */
    private class SectionViewHolder {
        TextView titleView;

        public SectionViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.filterSectionTextView);
        }
    }
}
