/*
 * RecyclerView adapter for the country list that also builds the letter index used by the picker's
 * side bar. setletter walks the list once, records the first position of each new leading
 * character of the country code, and sends an index string through the listener. getLetterPosition
 * maps a letter to a position and getLetter maps a position to a letter. Each row shows name plus
 * dial code and highlights the one equal to areaCode. Grouping relies on same-letter codes sitting
 * next to each other, since each entry is compared only with the one before it.
 */
package im.zego.gologin.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import im.zego.gologin.R;
import im.zego.gologin.bean.Country;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryPickerAdapter extends RecyclerView.Adapter<CountryPickerAdapter.ItemViewHolder> {

    private ArrayList<Country> mCountry;
    private HashMap<String,Integer> letterIndexes;
    private ArrayList<String> letterChar;
    private String indexStr;
    private OnCityClickListener onCityClickListener;
    private String areaCode;

    public CountryPickerAdapter(Context context, ArrayList<Country> country,String areaCode) {
        mCountry = country;
        this.areaCode = areaCode;
    }

    public void setletter() {
        int nCount = mCountry.size();
        letterIndexes = new HashMap<>();
        letterChar  = new ArrayList<>(); ;
        indexStr = "";
        for (int i = 0; i < nCount; i++) {
            // Codes are trimmed first; an empty or blank code would make charAt(0) throw.
            String l = String.valueOf(mCountry.get(i).getCode().trim().charAt(0));
            String last = "";

            if(i >= 1){
                last = String.valueOf(mCountry.get(i-1).getCode().trim().charAt(0));
            }
            // A new group starts whenever the first character differs from the previous entry's;
            // for example codes AF, AL, BE give A at 0 and B at 2.
            if (!TextUtils.equals(l,last)) {
                letterIndexes.put(l.toUpperCase(), i);
                letterChar.add(l.toUpperCase());
                // Groups that start at positions 0 to 3 are indexed but not added to indexStr;
                // with the example above, neither A nor B would appear in it, while a group
                // starting at 5 would.
                if(i>3){
                    indexStr += l;
                }
            }
        }

        if (onCityClickListener != null) {
            onCityClickListener.indexStr(indexStr.toUpperCase());
        }
    }

    public int getLetterPosition(String letter) {
        // Keys are upper case, so a lowercase letter finds nothing and yields -1.
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * Clamps out-of-range positions: -1 becomes 0 and a position past the end becomes the last
     * index; on an empty list the last index is -1, so '\0' is returned. The character comes from
     * the untrimmed code and keeps its case.
     */
    public char getLetter(int position) {
        if (position < 0) {
            position = 0;
        }

        if (position >= mCountry.size()) {
            position = mCountry.size() - 1;
        }

        if (position < 0) {
            return '\0';
        }

        return mCountry.get(position).getCode().charAt(0);
    }

    @NonNull
    @Override
    public CountryPickerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_city_view, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryPickerAdapter.ItemViewHolder holder, int position) {

        Country country = mCountry.get(position);
        holder.mTvNameCode.setText(country.getName() + "+" + country.getDialCode());
        // Exact string match against the dial code, for example "86" marks only the row whose dial
        // code is "86"; a null areaCode would throw here.
        if (areaCode.equals(country.getDialCode())) {
            holder.mIvSelect.setVisibility(View.VISIBLE);
            // Colors are ARGB ints with full alpha: blue for the selected row, dark gray for the
            // rest.
            holder.mTvNameCode.setTextColor(0xff0072ff);
        } else {
            holder.mIvSelect.setVisibility(View.GONE);
            holder.mTvNameCode.setTextColor(0xff2D2E32);
        }

        holder.itemView.setOnClickListener(view -> {
            if (onCityClickListener != null) {
                // Only the tapped row is marked here; other rows keep their look until they are
                // rebound, and nothing happens when no listener is set.
                holder.mIvSelect.setVisibility(View.VISIBLE);
                onCityClickListener.onCityClick(country.getName(), country.getDialCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCountry == null ? 0 : mCountry.size();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(String name, String dialCode);
        void indexStr(String indexStr);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvNameCode;
        AppCompatImageView mIvSelect;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTvNameCode = itemView.findViewById(R.id.tv_name_code);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }
}
