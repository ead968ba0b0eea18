package com.bravofen.guardware.sdk.utils;

import android.content.Context;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.Country;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Countries with their dialling codes, read once from res/raw/countries.json
 * ({name, phoneCode, iso}, iso in lower case, sorted by name).
 */
public class CountryUtil {

    private static List<Country> countries;

    /**
     * Always the same list in the same order, so a position picked from it stays valid.
     */
    public static synchronized List<Country> getAllCountries(Context context) {
        if (countries == null) {
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8)) {
                List<Country> list = new Gson().fromJson(reader, new TypeToken<List<Country>>() {
                }.getType());
                countries = Collections.unmodifiableList(list);
            } catch (IOException e) {
                LogUtil.e("Countries could not be read: " + e.getMessage());
                return Collections.emptyList();
            }
        }
        return countries;
    }

    /**
     * The country with this ISO code in any case (the locale gives "TR"), or null.
     */
    public static Country getCountry(Context context, String iso) {
        for (Country country : getAllCountries(context)) {
            if (country.getIso().equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return null;
    }
}
