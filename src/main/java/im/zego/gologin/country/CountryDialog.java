/*
 * Bottom sheet for picking a country dial code from a scrollable list, with a side letter bar for
 * jumping through it. initView finds the views and then wires everything up. The adapter gets the
 * list from DataCenterUtils and the current areaCode. Scrolling moves the bar's highlighted
 * letter, and tapping a letter scrolls to the first country starting with it. Tapping a country
 * passes its name and dial code to the caller's listener and closes the sheet. setAreaCode has to
 * be called before the view is built, because the adapter receives the value only once.
 */
package im.zego.gologin.country;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.zego.gologin.R;
import im.zego.gologin.bean.Country;
import im.zego.gologin.login.CountryPickerAdapter;
import im.zego.gologin.utils.DataCenterUtils;
import im.zego.gologin.view.BaseBottomSheetDialogFragment;
import im.zego.gologin.view.IndexBar;
import im.zego.gologin.view.LetterBar;

import java.util.ArrayList;

public class CountryDialog extends BaseBottomSheetDialogFragment {

    private RecyclerView mRvCountryList;
    private CountryPickerAdapter mCountryAdapter;
    private LetterBar mSideLetterBar;
    private IndexBar mIndexBar;
    private TextView mTvCancle;

    private ArrayList<Country> countryArrayList = null;
    private OnCityClickListener onCityClickListener;
    /**
     * Used to mark the selected row when setAreaCode is not called before initView.
     */
    private String areaCode = "86";

    @Override
    public int getLayoutResId() {
        return R.layout.login_dialog_country;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvCancle = rootView.findViewById(R.id.tv_cancle);
        mRvCountryList = rootView.findViewById(R.id.rv_countrylist);
        mSideLetterBar = rootView.findViewById(R.id.side_letter_bar);
        mIndexBar = rootView.findViewById(R.id.index_bar);

        mTvCancle.setOnClickListener(v -> dismissAllowingStateLoss());

        initListener();
    }

    public void setAreaCode(String areaCode){
        this.areaCode = areaCode;
    }

    private void initListener() {
        countryArrayList = (ArrayList<Country>) DataCenterUtils.getInstance().getCountryList(false);
        mCountryAdapter = new CountryPickerAdapter(getActivity(), countryArrayList,areaCode);
        mRvCountryList.setAdapter(mCountryAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvCountryList.setLayoutManager(linearLayoutManager);
        mRvCountryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On an empty list this is RecyclerView.NO_POSITION (-1); getLetter clamps it and
                // returns '\0' instead of failing.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                char letter = mCountryAdapter.getLetter(firstVisibleItemPosition);
                mSideLetterBar.setCurrentChar(letter);
            }
        });
        mCountryAdapter.setOnCityClickListener(new CountryPickerAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name, String dialCode) {
                // The field is updated, but the sheet is dismissed right after, so the new value
                // only matters if the same instance is shown again.
                areaCode = dialCode;
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(name, dialCode);
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void indexStr(String indexStr) {
                // The adapter sends its index string here from setletter, so the bar's letters
                // come from the country codes in the list.
                mSideLetterBar.setString(indexStr);
            }
        });

        mSideLetterBar.setEnableCurrentColor(true);
        mSideLetterBar.setIndexChangeListener((index, percent, letter, offsetY) -> {
            // Lookup is by exact string, and the adapter stores its keys in upper case; -1 means
            // no country starts with that letter, and the list then stays where it is.
            int firstMatchLetterPosition = mCountryAdapter.getLetterPosition(letter);
            if (firstMatchLetterPosition != -1) {
                linearLayoutManager.scrollToPositionWithOffset(firstMatchLetterPosition, 0);
            }
        });

        // Must come after the listener is set so the index string reaches the letter bar; it also
        // builds the map that getLetterPosition reads, which is null until this runs.
        mCountryAdapter.setletter();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(String name, String dialCode);
    }
}
