/*
 * Builds a short form for downloading one media asset: a plan dropdown, then for a chosen plan a
 * size dropdown and, as the plan's requirements demand, a project code dropdown and a note field,
 * and last a save-to-device checkbox. The rows are derived on each call from selectedProduct by
 * two parallel lists, one giving each row's kind (the item id) and one its view type. Listeners
 * write the user's choices into shared index and text fields, and picking another plan resets the
 * other choices and rebuilds the rows. checkForCompSizeSelected, checkDownloadRequirements and
 * getDownloadRequest then read those fields to validate and build the request.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.ADownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadImageRequestEvent;
import com.cydedex.androidconnect.events.DownloadVideoRequestEvent;
import com.cydedex.androidconnect.model.DownloadRequirements;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.ImageDownloadSize;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.model.VideoDownloadSize;
import com.cydedex.androidconnect.utilities.DownloadSizeUtility;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.ProductUtility;
import com.cydedex.istock.R;
import com.cydedex.istock.presenters.DownloadPresenter;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

    /**
     * Note field and project code spinner from the most recently built rows;
     * checkDownloadRequirements reads them, so it relies on getView having built those rows first.
     */
    EditText mNoteEditText;
    Spinner mProjectCodeSpinner;
    /**
     * Watcher attached to the last newly inflated note field; it copies the text into
     * enteredTextForDownloadNotes.
     */
    TextWatcher mWatcher;

    LayoutInflater inflater;


    /**
     * Row kinds, returned by getItemId and switched on in getView; they name rows in the full list
     * and are separate from the view types below.
     */
    private static final int PRODUCT_LIST = 0;
    private static final int DOWNLOAD_SIZE_LIST = 1;
    private static final int PROJECT_CODE_LIST = 2;
    private static final int NOTE_TEXT_INPUT = 3;
    private static final int CAMERA_ROLL_CHECKBOX = 4;


    //options for viewtypes:
    private static final int DROP_DOWN = 0;
    private static final int CHECKBOX = 1;
    private static final int TEXT_INPUT = 2;

    /**
     * Null when the free low-res comp entry is chosen or when there are no compatible products;
     * most row and request logic branches on this.
     */
    private Product selectedProduct;
    /**
     * Index into the plan spinner, which lists mCompatibleProducts followed by the comp entry, so
     * it can equal mCompatibleProducts.size().
     */
    private int selectedProductIndex = 0;
    /**
     * Index into the size list computed for selectedProduct; both this and the project code index
     * go back to 0 when the plan changes.
     */
    private int selectedSizeIndex = 0;
    private int selectedProjectCodeIndex = 0;

    /**
     * Latest note text; it starts empty, which checkDownloadRequirements treats as missing when a
     * note is required.
     */
    String enteredTextForDownloadNotes = "";

    ArrayList<Product> mCompatibleProducts;
    MediaAsset mAsset;


    public DownloadAdapter(MediaAsset asset, ArrayList<Product> compatibleProducts, Context context) {
        super();
        mAsset = asset;
        mCompatibleProducts = compatibleProducts;
        inflater = LayoutInflater.from(context);
        // With an empty product list selectedProduct stays null and index 0 points at the comp
        // entry, so only the plan dropdown and checkbox rows appear.
        if (compatibleProducts.size() > 0) {
            selectedProduct = compatibleProducts.get(selectedProductIndex);
        }
    }

    //----------------------
    //ListView/ Grid population methods
    //----------------------

    @Override
    public int getViewTypeCount() {
        // Matches the three view types DROP_DOWN, CHECKBOX and TEXT_INPUT; ListView only hands
        // back a convertView of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions line up with getItemsForSelectedProduct, so both list builders must add rows
        // under the same conditions in the same order.
        return getItemViewTypesForSelectedProduct().get(position);
    }

    @Override
    public int getCount() {
        // Between 2 rows (plan and checkbox) and 5 (plan, size, project code, note, checkbox).
        return getItemsForSelectedProduct().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; getView works from getItemId and the adapter's fields
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the row kind, not a unique id. Example: a plan requiring a project code but no
        // note gives kinds [0, 1, 2, 4], so position 3 yields CAMERA_ROLL_CHECKBOX.
        return getItemsForSelectedProduct().get(position);
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Row kind for this position; for DROP_DOWN rows it picks which of the three spinners to
        // build.
        final int itemId = (int) getItemId(position);
        final Context context = parent.getContext();
        switch (viewType) {
            case DROP_DOWN:
                final SpinnerViewHolder holder;
                // New views get a holder stored in the tag; recycled ones reuse it, so a view that
                // showed one spinner may come back as another and is fully set up again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.download_spinner_view, parent, false);
                    holder = new SpinnerViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SpinnerViewHolder) convertView.getTag();
                }
                //reset the item selection listener before the spinner is set up again
                holder.spinner.setOnItemSelectedListener(null);
                switch (itemId) {
                    case PRODUCT_LIST:
                        ArrayList<String> productStrings = ProductUtility.compatibleProductsDisplayableStrings(mCompatibleProducts);
                        // The comp entry is appended last, at index mCompatibleProducts.size(),
                        // which onItemSelected uses to detect it.
                        productStrings.add(parent.getContext().getString(R.string.free_low_res_comp));

                        setupSpinnerView(context, holder, context.getString(R.string.plan), selectedProductIndex, productStrings);

                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                boolean needsRefresh = false;

                                // Spinners can report the position already stored, such as after
                                // setSelection during setup; comparing first keeps such a callback
                                // from resetting choices and refreshing the list.
                                if (position != selectedProductIndex) {
                                    needsRefresh = true;
                                }
                                selectedProductIndex = position;

                                //This checks that we are not trying to access  "free low res" downloads which doesn't have a product associated with it.
                                if (position >= mCompatibleProducts.size()) {
                                    selectedProduct = null;
                                } else {
                                    selectedProduct = mCompatibleProducts.get(selectedProductIndex);
                                }

                                holder.spinner.setSelection(selectedProductIndex, false);

                                // Size and project code lists depend on the plan, so those choices
                                // are dropped and notifyDataSetChanged rebuilds the rows for the
                                // new plan. Example: with two products, choosing position 2 sets
                                // selectedProduct to null, leaving only the plan and checkbox
                                // rows.
                                if (needsRefresh) {
                                    //reset the size and project code selection for the new product
                                    selectedSizeIndex = 0;
                                    selectedProjectCodeIndex = 0;
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                        break;
                    case DOWNLOAD_SIZE_LIST:
                        ArrayList<String> sizeDescriptions = new ArrayList<>();
                        // Anything that is not an ImageAsset is cast to VideoAsset. The labels
                        // come from the same DownloadSizeUtility calls the getSelected methods
                        // repeat, so selectedSizeIndex points into the same ordering.
                        if (mAsset instanceof ImageAsset) {
                            ArrayList<ImageDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForImage((ImageAsset) mAsset, selectedProduct);
                            for (ImageDownloadSize size : downloadSizes) {
                                sizeDescriptions.add(size.description(parent.getContext()));
                            }
                        } else {
                            ArrayList<VideoDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForVideo((VideoAsset) mAsset, selectedProduct);
                            for (VideoDownloadSize size : downloadSizes) {
                                sizeDescriptions.add(size.description());
                            }
                        }
                        setupSpinnerView(context, holder, context.getString(R.string.size), selectedSizeIndex, sizeDescriptions);
                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only stores the index; the size itself is looked up again when
                                // the request is built.
                                selectedSizeIndex = position;
                                holder.spinner.setSelection(selectedSizeIndex, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                    case PROJECT_CODE_LIST:
                        // This row exists only when selectedProduct is non-null and requires a
                        // project code, so the dereference here follows from
                        // getItemsForSelectedProduct.
                        setupSpinnerView(context, holder, context.getString(R.string.project_code), 0, selectedProduct.getProjectCodes());
                        // Kept so checkDownloadRequirements can read the chosen code label.
                        mProjectCodeSpinner = holder.spinner;
                        // Setup selects 0; this then restores the stored choice, which is 0 again
                        // after a plan change.
                        mProjectCodeSpinner.setSelection(selectedProjectCodeIndex, false);
                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedProjectCodeIndex = position;
                                mProjectCodeSpinner.setSelection(position, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        break;
                }
                break;
            case CHECKBOX:
                final CheckboxViewHolder checkBoxHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_checkbox_view, parent, false);
                    checkBoxHolder = new CheckboxViewHolder(convertView);
                    convertView.setTag(checkBoxHolder);
                } else {
                    checkBoxHolder = (CheckboxViewHolder) convertView.getTag();
                }
                //reset the listener before the checkbox is set up again
                checkBoxHolder.checkBox.setOnCheckedChangeListener(null);
                // The checkbox is forced on at each bind.
                checkBoxHolder.titleView.setText(context.getString(R.string.save_to_my_device));
                checkBoxHolder.checkBox.setChecked(true);
                // Any uncheck is undone at once; the listener was cleared above so
                // setChecked(true) on rebind does not reach an older listener.
                checkBoxHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //saving to the device is always on
                        checkBoxHolder.checkBox.setChecked(true);

                    }
                });
                break;
            case TEXT_INPUT:
                // The watcher is attached only on first inflation; a recycled note view keeps the
                // watcher it already has, so watchers do not pile up on one EditText.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.download_text_input, parent, false);
                    TextInputViewHolder textHolder = new TextInputViewHolder(convertView);
                    convertView.setTag(textHolder);
                    mNoteEditText = textHolder.noteEditText;

                    mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Updated after every edit, so the field holds the full current text
                            // rather than a change.
                            enteredTextForDownloadNotes = s.toString();
                        }
                    };

                    mNoteEditText.addTextChangedListener(mWatcher);

                } else {
                    TextInputViewHolder tag = (TextInputViewHolder) convertView.getTag();
                }

                break;
        }

        return convertView;
    }

    /**
     * Replaces the spinner's adapter on every bind, since a recycled spinner may have shown
     * another list; callers clear the listener before this so the setSelection here reaches no
     * stale listener.
     */
    private void setupSpinnerView(Context context, SpinnerViewHolder holder, String title, int preselectedOption, ArrayList<String> displayableStrings) {
        holder.titleView.setText(title);

        // Creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, displayableStrings);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        holder.spinner.setAdapter(dataAdapter);
        holder.spinner.setSelection(preselectedOption, true);
    }

    //----------------------
    // END   ListView/ Grid population methods
    //----------------------

    //----------------------
    //Holders for different view options in the "Drilldown" list
    //----------------------

    //viewholder for views to select sizes etc.
    private class SpinnerViewHolder {
        TextView titleView;
        Spinner spinner;
        TextView notAvailableTextView;

        public SpinnerViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.downloadSpinnerTextView);
            spinner = (Spinner) item.findViewById(R.id.downloadSpinner);
            notAvailableTextView = (TextView) item.findViewById(R.id.download_no_plans_textView);
        }
    }

    /**
     * Holds the note field; getView also keeps it in mNoteEditText.
     */
    private class TextInputViewHolder {
        public EditText noteEditText;

        public TextInputViewHolder(View item) {
            noteEditText = (EditText) item.findViewById(R.id.download_note_edit_text);
        }
    }


    /**
     * Reuses the filter checkbox layout and its view ids.
     */
    private class CheckboxViewHolder {
        TextView titleView;
        CheckBox checkBox;

        public CheckboxViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.filterCheckBoxTextView);
            checkBox = (CheckBox) item.findViewById(R.id.filterCheckBox);

        }
    }
//----------------------
//END    Holders for different view options in the "Drilldown" list
//----------------------


    public String getSelectedHeightForImage() {
        // Only valid for image assets, given the cast. Rebuilds the compatible size list for
        // selectedProduct and takes the entry at selectedSizeIndex, returning its height as
        // decimal text, so a height of 1024 becomes "1024".
        ImageAsset asset = ((ImageAsset) mAsset);
        ImageDownloadSize size = DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, selectedProduct).get(selectedSizeIndex);
        int height = size.getHeight();
        return Integer.toString(height);
    }

    /**
     * Returns null when the asset is neither an image nor a video; otherwise reads the type from
     * the size at selectedSizeIndex in a freshly computed list.
     */
    public String getSelectedFileType() {
        String fileType = null;
        if (mAsset instanceof ImageAsset) {
            ImageAsset asset = ((ImageAsset) mAsset);
            ImageDownloadSize size = DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, selectedProduct).get(selectedSizeIndex);
            fileType = size.getFileType();
        } else if (mAsset instanceof VideoAsset) {
            VideoAsset asset = ((VideoAsset) mAsset);
            VideoDownloadSize size = DownloadSizeUtility.getCompatibleDownloadSizesForVideo(asset, selectedProduct).get(selectedSizeIndex);
            fileType = size.getFileType();
        }

        return fileType;
    }

    /**
     * Video counterpart of getSelectedHeightForImage, returning the size's name instead of a
     * dimension.
     */
    public String getSelectedSizeForVideo() {
        VideoAsset asset = ((VideoAsset) mAsset);
        VideoDownloadSize size = DownloadSizeUtility.getCompatibleDownloadSizesForVideo(asset, selectedProduct).get(selectedSizeIndex);
        return size.getName();
    }


    /**
     * For images it reads selectedProduct's type and the project code at selectedProjectCodeIndex,
     * so a selected product is required; without a project code row that index stays 0. Video
     * requests carry no product, project code or note. Returns null for other asset types.
     */
    public ADownloadRequestEvent getDownloadRequest(Context c, DownloadPresenter presenter) {
        ADownloadRequestEvent request = null;
        //check asset type
        if (mAsset instanceof ImageAsset) {

            request = new DownloadImageRequestEvent(mAsset.getId(), getSelectedFileType(), getSelectedHeightForImage(), null, selectedProduct.getType(), selectedProduct.getProjectCodes().get(selectedProjectCodeIndex), enteredTextForDownloadNotes, LoginStorageUtils.getToken(c), presenter, true);

        } else if (mAsset instanceof VideoAsset) {

            request = new DownloadVideoRequestEvent(mAsset.getId(), getSelectedFileType(), getSelectedSizeForVideo(), LoginStorageUtils.getToken(c), presenter, true);

        }
        return request;
    }


    /**
     * Returns true for the comp entry or a plan without requirements. The note is checked first;
     * when both checks fail only the note message shows, and the note field also gets an error
     * marker.
     */
    public boolean checkDownloadRequirements(Context c) {
        //check wheter the download is valid or not
        boolean valid = true;

        if (selectedProduct != null) {
            DownloadRequirements requirements = selectedProduct.getDownloadRequirements();
            if (requirements != null) {
                if (requirements.isNoteRequired() && enteredTextForDownloadNotes.equals("")) {
                    mNoteEditText.setError(c.getString(R.string.download_notes_required));
                    Toast toast = UtilityFunctions.toaster(c, c.getString(R.string.download_notes_required));
                    toast.show();
                    valid = false;
                } else if (requirements.isProjectCodeRequired() && mProjectCodeSpinner.getAdapter().getItem(mProjectCodeSpinner.getSelectedItemPosition()).equals("none")) {
                    Toast toast = UtilityFunctions.toaster(c, c.getString(R.string.download_requires_project_code));
                    toast.show();
                    valid = false;
                }
            }
        }


        return valid;
    }

    /**
     * True when no product is selected, which means the comp entry, also the only plan entry when
     * the product list is empty.
     */
    public boolean checkForCompSizeSelected(Context c) {
        //the free comp option has no product associated with it
        return (selectedProduct == null);
    }

    /**
     * Row order is fixed as plan, size, project code, note, checkbox; the middle rows need a
     * selected product, and project code and note also need their requirement flag.
     */
    private ArrayList<Integer> getItemsForSelectedProduct() {
        ArrayList<Integer> items = new ArrayList<>();
        items.add(PRODUCT_LIST);
        if (selectedProduct != null) {
            items.add(DOWNLOAD_SIZE_LIST);
            if (selectedProduct.getDownloadRequirements() != null) {
                if (selectedProduct.getDownloadRequirements().isProjectCodeRequired()) {
                    items.add(PROJECT_CODE_LIST);
                }
                if (selectedProduct.getDownloadRequirements().isNoteRequired()) {
                    items.add(NOTE_TEXT_INPUT);
                }
            }
        }

        items.add(CAMERA_ROLL_CHECKBOX);
        return items;
    }

    /**
     * Mirrors getItemsForSelectedProduct one for one: plan, size and project code rows are
     * DROP_DOWN, the note is TEXT_INPUT and the last row is CHECKBOX.
     */
    private ArrayList<Integer> getItemViewTypesForSelectedProduct() {
        ArrayList<Integer> items = new ArrayList<>();
        items.add(DROP_DOWN);
        if (selectedProduct != null) {
            items.add(DROP_DOWN);
            if (selectedProduct.getDownloadRequirements() != null) {
                if (selectedProduct.getDownloadRequirements().isProjectCodeRequired()) {
                    items.add(DROP_DOWN);
                }
                if (selectedProduct.getDownloadRequirements().isNoteRequired()) {
                    items.add(TEXT_INPUT);
                }
            }
        }
        items.add(CHECKBOX);
        return items;
    }
}
