/*
 * A lazily created singleton that loads dial-code country records from the country.json asset on a
 * background thread. It answers lookups by dial-code prefix or by exact code. init must run first:
 * until its thread finishes, getCountryByFilter returns an empty list and the other lookups see
 * the list as it was before loading.
 */
package im.zego.gologin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.zego.gologin.bean.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Center
 */
public class DataCenterUtils {
	private volatile static DataCenterUtils dataCenter;

	public final static String default_country = "86";

	private volatile boolean isInit;
	// Countries loaded from the assets
	private volatile List<Country> countryList = new ArrayList<>();

	private DataCenterUtils() {
	}

	public static DataCenterUtils getInstance() {
		if (dataCenter == null) {
			synchronized (DataCenterUtils.class) {
				if (dataCenter == null) {
					dataCenter = new DataCenterUtils();
				}
			}
		}
		return dataCenter;
	}


	/**
	 * Returns at once only after a load has finished, so a second call made while the thread still
	 * runs starts another load. The flag is set even when the asset is missing or does not parse,
	 * so no later call retries.
	 */
	public void init(final Context context) {
		if (isInit) {
			return;
		}
		if (gson == null) {
			gson = new Gson();
		}
		if (countryList == null) {
			countryList = new ArrayList<>();
		}

		new Thread() {
			@Override
			public void run() {
				String countryData = FileUtils.geFileFromAssets(context, "country.json");
				List<Country> list = null;
				if (!TextUtils.isEmpty(countryData)) {
					list = gson.fromJson(countryData, new TypeToken<List<Country>>() {
					}.getType());
				}
				if (list != null) {
					// A new list replaces the old one whole, so a reader or a second load never
					// sees one half filled.
					countryList = new ArrayList<>(list);
				}
				isInit = true;
			}
		}.start();
	}

	private Gson gson = new Gson();

	public List<Country> getCountryByFilter(String content) {
		List<Country> listCountry = new ArrayList<>();
		if (!isInit) {
			return listCountry;
		}

		// Empty input gives null, not the empty list returned before loading.
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		for (Country info : countryList) {
			String calling = info.getDialCode();
			// Prefix match on the dial code, e.g. content "8" matches dial codes "86" and "852",
			// while "86" matches only codes starting with 86.
			if (calling.startsWith(content)) {
				listCountry.add(info);
			}
		}

		return listCountry;
	}

	/**
	 * With the flag set, returns a copy without the first entry whose dial code equals
	 * default_country. Otherwise returns the held list itself, not a copy.
	 */
	public List<Country> getCountryList(boolean filterDefaultCountry) {
		if (filterDefaultCountry) {
			List<Country> list = new ArrayList<>(countryList);
			for (Country country : list) {
				if (country.getDialCode().equals(default_country)) {
					list.remove(country);
					break;
				}
			}
			return list;
		}
		return countryList;
	}

	public Country getCountryByCode(String countryCode) {
		if (!TextUtils.isEmpty(countryCode) && countryList != null) {
			for (Country country : countryList) {
				if (country.getDialCode().equals(countryCode)) {
					return country;
				}
			}
		}
		return null;
	}
}
