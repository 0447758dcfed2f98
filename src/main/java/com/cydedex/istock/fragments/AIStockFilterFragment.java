/*
 * A dialog that edits an image-search Filter received through its arguments and, on confirmation,
 * posts it on the default EventBus as a FilterSearchEvent. Spinners pick license, sort order,
 * collection and number of people; checkboxes toggle orientations and graphic styles; a switch
 * sets nudity exclusion. Every control writes into the shared mFilter as soon as it changes, and
 * each change also logs a Firebase Analytics event. After the view is created, controls are found,
 * adapters and listeners are attached, and then the controls are set to match mFilter. Subclasses
 * decide whether the license spinner is shown at all.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.IStockFilterAdapter;
import com.cydedex.istock.interfaces.IFilterDialogCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public abstract class AIStockFilterFragment extends DialogFragment implements View.OnClickListener {

    protected EventBus mBus = EventBus.getDefault();
    private IFilterDialogCallback mListener;
    /**
     * Values written into the Filter for the license spinner, kept in the same order as the
     * translated labels built in initViews, so a spinner position indexes straight into this list.
     */
    final ArrayList<String> mLicenseTypes = new ArrayList<>(Arrays.asList (
            "any",  "creative", "editorial"));
    final ArrayList<String> mSortTypes = new ArrayList<>(Arrays.asList (
            "best_match", "most_popular", "newest"));
    /**
     * Serves both as the spinner labels (untranslated) and as the values stored in
     * collectionCodes; "All" is never stored and stands for an empty collectionCodes.
     */
    final ArrayList<String> mCollectionTypes = new ArrayList<>(Arrays.asList (
            "All", "Essentials", "Signature"));
    final ArrayList<String> mNumberOfPeople = new ArrayList<>(Arrays.asList (
            "any", "one", "two", "group"));
    /**
     * The one Filter object all listeners mutate; they read this field at call time, so after
     * Clear swaps in a new Filter, later changes go to the new object.
     */
    public Filter mFilter;
    public int filterListHeight;
    /**
     * Tokens stored in graphicalStylesTable and orientationsTable; the checked-change listener
     * writes them and updateUItoMatchFilter reads them back, so both sides must use these same
     * strings.
     */
    private static String sPhotographs = "photography";
    private static String sIllustrations = "illustration";
    private static String sFineArt = "fine_art";
    private static String sVertical = "Vertical";
    private static String sPanoramicVertical = "PanoramicVertical";
    private static String sPanoramicHorizontal = "PanoramicHorizontal";
    private static String sHorizontal = "Horizontal";
    private static String sSquare = "Square";
    private Button mCancelButton;
    private Button mClearButton;
    private Button mSearchButton;
    private Spinner mSpinnerLicense;
    private Spinner mSpinnerSort;
    private Spinner mSpinnerCollections;
    private Spinner mSpinnerPeople;
    private IStockFilterAdapter mFilterAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final String sDisplayCreativeOrEditorial = "display.creative.editorial.spinner";

    private AppCompatCheckBox mGraphicStylesPhotos;
    private AppCompatCheckBox mGraphicStylesIllustrations;
    private AppCompatCheckBox mOrientationHorizontal;
    private AppCompatCheckBox mOrientationPanoramicHorizontal;
    private AppCompatCheckBox mOrientationPanoramicVertical;
    private AppCompatCheckBox mOrientationVertical;
    private AppCompatCheckBox mOrientationSquare;
    private Switch mSwitchNudity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mFilter stays null, and the view setup and every listener dereference
        // it, so callers must pass a Filter under the "filter" key.
        Bundle b = getArguments();
        if (b != null) {
            mFilter = (Filter) getArguments().getParcelable(
                    "filter");
        }
        // TODO: add handling if there's no Filter passed in

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState){

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // dialog itself.
        View v = inflater.inflate(R.layout.fragment_istock_filter, container,
                false);

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState){

        super.onViewCreated(view, savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // The order matters: initUI must fill the view fields before initViews attaches adapters
        // and listeners, and the spinners need their adapters before updateUItoMatchFilter can
        // select positions in them.
        ScrollView root = (ScrollView) view.findViewById(R.id.filterscrollview);
        resizeLayout(root);
        initUI(view);
        initViews();

        updateUItoMatchFilter();
    }


    /**
     * Sets the scroll area to 70% of the screen height, so the buttons below it stay visible. For
     * a 1920-pixel-high display the height becomes (int)(1920 * 0.7) = 1344.
     */
    private void resizeLayout(ScrollView v){

        // get current screen height
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int currentScreenHeight = wm.getDefaultDisplay().getHeight();

        final int ideal_layout_height = (int) (currentScreenHeight * 0.7);

        // The cast assumes the ScrollView's parent in the layout is a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.height = ideal_layout_height;

        v.setLayoutParams(params);
    }

    public void initUI(View root){
        mCancelButton = (Button) root.findViewById(R.id.filterCancelButton);
        mSearchButton= (Button) root.findViewById(R.id.filterSearchButton);
        mClearButton = (Button) root.findViewById(R.id.filterClearButton);
        mGraphicStylesPhotos= (AppCompatCheckBox) root.findViewById(R.id.checkbox_graphicstytles_photos);
        mGraphicStylesIllustrations =  (AppCompatCheckBox) root.findViewById(R.id.checkbox_graphicstytles_illustrations);
        mOrientationHorizontal = (AppCompatCheckBox) root.findViewById(R.id.checkbox_orientation_horizontal);
        mOrientationPanoramicHorizontal = (AppCompatCheckBox) root.findViewById (R.id.checkbox_orientation_panoramic_horizontal);
        mOrientationPanoramicVertical = (AppCompatCheckBox) root.findViewById(R.id.checkbox_orientation_panoramic_vertical);
        mOrientationVertical = (AppCompatCheckBox) root.findViewById(R.id.checkbox_orientation_vertical);
        mOrientationSquare= (AppCompatCheckBox) root.findViewById(R.id.checkbox_orientation_square);
        // When the license option is hidden, mSpinnerLicense stays null. Every later use is
        // guarded by the same check, so the subclass must return the same answer on each call.
        if (shouldDisplayCreativeOrEditorialOption()){
            mSpinnerLicense = (Spinner) root.findViewById(R.id.spinner_License);
        } else {
            ((RelativeLayout)root.findViewById(R.id.rl_license_spinner)).setVisibility(View.GONE);
        }
        mSpinnerSort = (Spinner) root.findViewById(R.id.spinner_sort_order);
        mSpinnerCollections = (Spinner) root.findViewById(R.id.spinner_collections);
        mSpinnerPeople = (Spinner) root.findViewById(R.id.spinner_people);
        mSwitchNudity = (Switch) root.findViewById(R.id.switch_exclude_nudity);

    }

    /**
     * Handles only the exclude-nudity switch: it copies the new state into the filter and logs a
     * separate event for on and off.
     */
    CompoundButton.OnCheckedChangeListener switchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()){
                case R.id.switch_exclude_nudity:
                    mFilter.excludeNudity = b;
                    if(b){
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_ExcludeNudityOnToggled_I", null);
                    }else{
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_ExcludeNudityOffToggled_I", null);
                    }
                    break;
            }
        }
    };

    /**
     * One listener shared by all seven checkboxes. The view id picks the token; checking adds it
     * to the matching table and unchecking removes it. The same analytics event is logged for both
     * directions.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // At most one of these four ends up non-null per call. An id that no case handles
            // leaves all four null, and the filter is left untouched.
            String orientation= null;
            String unOrientation= null;
            String graphicstyle= null;
            String unGraphicstyle= null;

            if(b){

                switch (compoundButton.getId()){
                    case R.id.checkbox_orientation_horizontal:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_HorizontalToggled_I", null);
                        orientation = sHorizontal;
                        break;
                    case R.id.checkbox_orientation_panoramic_horizontal:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PanoramicHToggled_I", null);
                        orientation = sPanoramicHorizontal;
                        break;
                    case R.id.checkbox_orientation_panoramic_vertical:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PanoramicVToggled_I", null);
                        orientation = sPanoramicVertical;
                        break;
                    case R.id.checkbox_orientation_vertical:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_VerticalToggled_I", null);
                        orientation = sVertical;
                        break;
                    case R.id.checkbox_orientation_square:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_SquareToggled_I", null);
                        orientation = sSquare;
                        break;
                    case R.id.checkbox_graphicstytles_photos:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PhotosToggled_I", null);
                        graphicstyle = sPhotographs;
                        break;
                    case R.id.checkbox_graphicstytles_illustrations:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_IllustrationsToggled_I", null);
                        graphicstyle = sIllustrations;
                        break;
                }
            } else {
                switch (compoundButton.getId()){
                    case R.id.checkbox_orientation_horizontal:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_HorizontalToggled_I", null);
                        unOrientation = sHorizontal;
                        break;
                    case R.id.checkbox_orientation_panoramic_horizontal:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PanoramicHToggled_I", null);
                        unOrientation = sPanoramicHorizontal;
                        break;
                    case R.id.checkbox_orientation_panoramic_vertical:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PanoramicVToggled_I", null);
                        unOrientation = sPanoramicVertical;
                        break;
                    case R.id.checkbox_orientation_vertical:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_VerticalToggled_I", null);
                        unOrientation = sVertical;
                        break;
                    case R.id.checkbox_orientation_square:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_SquareToggled_I", null);
                        unOrientation = sSquare;
                        break;
                    case R.id.checkbox_graphicstytles_photos:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PhotosToggled_I", null);
                        unGraphicstyle = sPhotographs;
                        break;
                    case R.id.checkbox_graphicstytles_illustrations:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_IllustrationsToggled_I", null);
                        unGraphicstyle = sIllustrations;
                        break;
                }
            }
            // Example: unchecking the square box sets unOrientation to "Square", so only the third
            // test passes and "Square" is removed from orientationsTable.
            if (b && orientation != null)
                mFilter.orientationsTable.add(orientation);
            if (b && graphicstyle != null)
                mFilter.graphicalStylesTable.add(graphicstyle);
            if (!b && unOrientation != null)
                mFilter.orientationsTable.remove(unOrientation);
            if (!b && unGraphicstyle != null)
                mFilter.graphicalStylesTable.remove(unGraphicstyle);

        }
    };

    /**
     * Builds an adapter for each spinner from translated labels, while the selection listeners
     * store the untranslated value at the same index from the parallel lists, which keeps the
     * stored values independent of the device language.
     */
    private void initViews(){

        mCancelButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);

        // create license adapter
        ArrayList<String> mLicenseTypesTranslated = new ArrayList<>(Arrays.asList (
                getString(R.string.any), getString(R.string.creative), getString(R.string.editorial)));

        // Labels here must stay in the same order and count as mLicenseTypes, because the selected
        // position is used directly as an index into that list.
        ArrayAdapter<String> mLicenseAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                mLicenseTypesTranslated);
        mLicenseAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);


        if (shouldDisplayCreativeOrEditorialOption()) {
            mSpinnerLicense.setAdapter(mLicenseAdapter);
            mSpinnerLicense.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Example: picking the third label (position 2) stores "editorial".
                    mFilter.creativeOrEditorial = mLicenseTypes.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }



        // create sort adapter
        ArrayList<String> mSortTypesTranslated = new ArrayList<>(Arrays.asList (
                getString (R.string.best_match), getString (R.string.most_popular), getString (R.string.newest_sort)));
        ArrayAdapter mSortAdapter= new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                mSortTypesTranslated);
        mSortAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSort.setAdapter(mSortAdapter);
        mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // update filter
                switch (i){
                    case 0:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_BestMatchSortTapped_I", null);
                        break;
                    case 1:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_PopularSortTapped_I", null);
                        break;
                    case 2:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_NewestSortTapped_I", null);
                        break;
                }
                // Position 1 stores "most_popular"; the analytics switch above only logs and does
                // not affect the stored value.
                mFilter.sortOrder = mSortTypes.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // create collections adapter
        ArrayAdapter mCollectionsAdapter= new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                mCollectionTypes);
        mCollectionsAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCollections.setAdapter(mCollectionsAdapter);
        mSpinnerCollections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // update filter
                switch (i){
                    case 0:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_AllCTapped_I", null);
                        break;
                    case 1:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_EssentialCTapped_I", null);
                        break;
                    case 2:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_SignatureCTapped_I", null);
                        break;
                }
                // Clearing first keeps at most one collection code. Position 1 leaves
                // collectionCodes as ["Essentials"], and position 0 ("All") leaves it empty.
                mFilter.collectionCodes.clear();
                if (!mCollectionTypes.get(i).equals("All"))
                    mFilter.collectionCodes.add(mCollectionTypes.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // create number of people adapter
        ArrayList<String> mNumberOfPeopleTranslated = new ArrayList<>(Arrays.asList (
                getString (R.string.any), getString (R.string.one), getString (R.string.two), getString (R.string.group)));
        ArrayAdapter mPeopleAdapter= new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                mNumberOfPeopleTranslated);
        mPeopleAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPeople.setAdapter(mPeopleAdapter);
        mSpinnerPeople.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // update filter
                switch (i){
                    case 0:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_AnyPeopleToggled_I", null);
                        break;
                    case 1:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_OnePeopleToggled_I", null);
                        break;
                    case 2:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_TwoPeopleToggled_I", null);
                        break;
                    case 3:
                        FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_GroupPeopleToggled_I", null);
                        break;

                }
                // Four translated labels map onto the four values in mNumberOfPeople; position 3
                // stores "group".
                mFilter.numberOfPeople = mNumberOfPeople.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These listeners are attached before updateUItoMatchFilter runs, so any checkbox it flips
        // also passes through checkedChangeListener.
        mGraphicStylesPhotos.setOnCheckedChangeListener(checkedChangeListener);
        mGraphicStylesIllustrations.setOnCheckedChangeListener(checkedChangeListener);
        mOrientationHorizontal.setOnCheckedChangeListener(checkedChangeListener);
        mOrientationPanoramicHorizontal.setOnCheckedChangeListener(checkedChangeListener);
        mOrientationPanoramicVertical.setOnCheckedChangeListener(checkedChangeListener);
        mOrientationVertical.setOnCheckedChangeListener(checkedChangeListener);
        mOrientationSquare.setOnCheckedChangeListener(checkedChangeListener);
        mSwitchNudity.setOnCheckedChangeListener(switchChangeListener);

    }

    /**
     * Clear resets the filter and the controls but keeps the dialog open; Cancel closes without
     * posting anything; Search posts the filter and closes.
     */
    @Override
    public void onClick(final View view){
        switch (view.getId()){
            case R.id.filterClearButton:
                FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_ResetTapped_I", null);
                // A fresh default image-search filter replaces the old object, and the controls
                // are then re-synced so they show its defaults.
                mFilter = new Filter.DefaultBuilder().setType(Filter.DefaultBuilder.IMAGE_SEARCH).build();
                updateUItoMatchFilter();
                break;
            case R.id.filterCancelButton:
                FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_CancelTapped_I", null);
                dismiss();
                break;
            case R.id.filterSearchButton:
                FirebaseAnalytics.getInstance(getContext()).logEvent("SFilters_OKTapped_I", null);
                makeASearch();
                break;
        }
}

    /**
     * Posts whatever mFilter holds at this moment; the EventBus subscribers handle the search, and
     * the dialog is dismissed right after posting.
     */
    public void makeASearch(){
        mBus.post(new FilterSearchEvent(mFilter));
        dismiss();
    }

    /**
     * Pushes the current mFilter values into the controls. Values missing from the option lists
     * leave that spinner where it is, and null fields are skipped.
     */
    private void updateUItoMatchFilter(){

        String collections = null;
        // Only the last element of collectionCodes is kept, so with several codes the spinner
        // shows the last one, and with none it keeps its current position.
        for (String col: mFilter.collectionCodes
                ) {
            collections = col;
            collections.toLowerCase();
        }
        if (collections != null)
            for (String parameter: mCollectionTypes
                    ) {
                // The selection is made by exact, case-sensitive comparison with the spinner
                // values, such as "Essentials".
                if (parameter.equals(collections))
                    mSpinnerCollections.setSelection (mCollectionTypes.indexOf (parameter), false);
            }


        // setSelection is called with animate false, so the spinner jumps straight to the stored
        // sort order.
        String sort = mFilter.sortOrder;
        if (sort != null)
            for (String p: mSortTypes
                    ) {
                if (p.equals(sort))
                    mSpinnerSort.setSelection (mSortTypes.indexOf(p), false);
            }

        // Guarded like initUI, because mSpinnerLicense is null when the option is hidden.
        if (shouldDisplayCreativeOrEditorialOption()){
            String license = mFilter.creativeOrEditorial;
            if (license != null)
                for (String l: mLicenseTypes
                        ) {
                    if (license.equals(l))
                        mSpinnerLicense.setSelection(mLicenseTypes.indexOf(l), false);
                }
        }

        // setChecked calls the checked-change listener whenever a box's state actually changes,
        // which logs the toggle event and adds or removes the same token in the table being read
        // here.
        if (mFilter.orientationsTable != null) {
            mOrientationHorizontal .setChecked(mFilter.orientationsTable.contains(sHorizontal));
            mOrientationPanoramicHorizontal.setChecked(mFilter.orientationsTable.contains(sPanoramicHorizontal));
            mOrientationVertical.setChecked(mFilter.orientationsTable.contains(sVertical));
            mOrientationPanoramicVertical.setChecked (mFilter.orientationsTable.contains(sPanoramicVertical));
            mOrientationSquare.setChecked(mFilter.orientationsTable.contains (sSquare));
        }

        if (mFilter.graphicalStylesTable != null) {
            mGraphicStylesIllustrations.setChecked(mFilter.graphicalStylesTable.contains(sIllustrations));
            mGraphicStylesPhotos.setChecked(mFilter.graphicalStylesTable.contains (sPhotographs));
        }

        String numberOfPeople = mFilter.numberOfPeople;
        if (numberOfPeople != null)
            for (String p: mNumberOfPeople
                    ) {
                if (p.equals(numberOfPeople))
                    mSpinnerPeople.setSelection(mNumberOfPeople.indexOf(p), false);
            }

        // When the state changes, this triggers switchChangeListener, which writes the same value
        // back and logs an on or off event.
        mSwitchNudity.setChecked(mFilter.excludeNudity);
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    /**
     * The isRegistered check means unregister is only called when this fragment is actually
     * subscribed to the bus.
     */
    @Override
    public void onDestroy(){
        if (mBus.isRegistered (this)){
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Read in initUI, initViews and updateUItoMatchFilter to decide whether the license row
     * exists; it must give a stable answer for the fragment's lifetime.
     */
    protected abstract boolean shouldDisplayCreativeOrEditorialOption();
}
