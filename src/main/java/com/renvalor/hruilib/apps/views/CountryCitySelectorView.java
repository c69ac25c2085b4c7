/*
 * Builds two stacked, read-only drop-downs, countries and then cities, both filled from the local
 * database. The country list is read once, when the view is constructed; the city list is read
 * again each time the current country changes. Picking a country stores it, empties the city
 * field, reloads the cities for that country and reports the country with a null city; picking a
 * city reports both. setCurrentCountryAndCity drives the same state from code without calling the
 * selection listener, and when no country ends up set it may offer the country matching the
 * default locale. The countries and cities lists stay index-aligned with their adapters, and the
 * item clicks rely on that.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A country and a city of it, each chosen from a drop-down list of the local tables countries and
 * cities. Choosing a city tells the listener the pair; with no country set, the device's country
 * is proposed.
 */
public class CountryCitySelectorView extends LinearLayout {

    /**
     * Called after a user pick: when only a country was picked, city and cityId are null, and
     * countryId is null whenever there is no current country.
     */
    public interface OnCountryCitySelectedListener {
        void onCountryCitySelected(HRCountry selectedCountry, HRCity selectedCity, String countryId, String cityId);
    }

    /**
     * Receives the country whose id matches the default locale's country code; the view only
     * offers it and does not select it itself.
     */
    public interface OnCountryProposedListener {
        void onCountryProposed(HRCountry proposedCountry, String proposedCountryId);
    }

    private TextInputLayout countriesLayout;
    private TextInputLayout citiesLayout;
    private MaterialAutoCompleteTextView countriesText;
    private MaterialAutoCompleteTextView citiesText;
    /**
     * Same order as the country adapter's descriptions, so a clicked position indexes straight
     * into this list.
     */
    private final List<HRCountry> countries = new ArrayList<>();
    /**
     * Cities of currentCountry, rebuilt together with the city adapter in loadCities so that
     * positions stay aligned.
     */
    private final List<HRCity> cities = new ArrayList<>();
    /**
     * Null until a country is picked or set; while it is null, cities stays empty.
     */
    private HRCountry currentCountry;
    private OnCountryCitySelectedListener onCountryCitySelectedListener;
    private OnCountryProposedListener onCountryProposedListener;

    public CountryCitySelectorView(Context context) {
        super(context);
        init();
    }

    public CountryCitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCitySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so creating the view already queries the countries table.
     */
    private void init() {
        setOrientation(VERTICAL);
        countriesLayout = new TextInputLayout(getContext());
        countriesLayout.setHint(getContext().getString(R.string.htr_ui_country));
        // a chosen value is set by code: its label goes above it at once (no animation to wait for)
        countriesLayout.setHintAnimationEnabled(false);
        // the filled box's padding: the label above the value, as the date's
        countriesText = new MaterialAutoCompleteTextView(filledBox(countriesLayout));
        // Input type 0 brings up no keyboard, so a value can only be chosen from the drop-down.
        countriesText.setInputType(0);
        countriesLayout.addView(countriesText);
        addView(countriesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        citiesLayout = new TextInputLayout(getContext());
        citiesLayout.setHint(getContext().getString(R.string.htr_ui_city));
        citiesLayout.setHintAnimationEnabled(false);
        citiesText = new MaterialAutoCompleteTextView(filledBox(citiesLayout));
        citiesText.setInputType(0);
        citiesLayout.addView(citiesText);
        addView(citiesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Rows are read one by one until iterateOnNew returns null, ordered by description so the
        // list matches the display order.
        errorInfo err = new errorInfo();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(HRCountry.getSelectStringSTATIC() + "order by description");
        HRCountry country = new HRCountry();
        while ((country = (HRCountry) country.iterateOnNew(iterator, err)) != null)
            countries.add(country);
        List<String> descriptions = new ArrayList<>();
        for (HRCountry c : countries)
            descriptions.add(c.getDescription());
        countriesText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, descriptions));

        countriesText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from countries in the same order, so position picks the
                // clicked country.
                currentCountry = countries.get(position);
                // A city of the previous country no longer applies; false sets the text without
                // running the drop-down filter.
                citiesText.setText(null, false);
                loadCities();
                // Reports the new country with no city yet.
                notifySelected(null);
            }
        });
        citiesText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cities is in the city adapter's order, so position is the clicked city.
                notifySelected(cities.get(position));
            }
        });
    }

    /**
     * Wraps the layout's context in the Material filled-box auto-complete overlay, so a text field
     * created with it takes the filled style.
     */
    private static Context filledBox(TextInputLayout layout) {
        return new ContextThemeWrapper(layout.getContext(), com.google.android.material.R.style.ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox);
    }

    /**
     * Ids are sent alongside the objects and are null wherever the object is null.
     */
    private void notifySelected(HRCity city) {
        if (onCountryCitySelectedListener != null)
            onCountryCitySelectedListener.onCountryCitySelected(currentCountry, city,
                    currentCountry != null ? currentCountry.getCountryId() : null, city != null ? city.getCityId() : null);
    }

    /**
     * Clears and rebuilds both the list and its adapter; with no current country both end up
     * empty, so the city drop-down has no entries.
     */
    private void loadCities() {
        cities.clear();
        List<String> descriptions = new ArrayList<>();
        if (currentCountry != null) {
            errorInfo err = new errorInfo();
            DbIteratorContainer iterator = new DbIteratorContainer();
            iterator.setQryString(HRCity.getSelectStringSTATIC() + "where country_id = ? order by description");
            // Binds the single placeholder, at parameter index 0, to the current country's id.
            iterator.getStmtIterate().setParameter(currentCountry.getCountryId(), 0);
            HRCity city = new HRCity();
            while ((city = (HRCity) city.iterateOnNew(iterator, err)) != null) {
                cities.add(city);
                descriptions.add(city.getDescription());
            }
        }
        citiesText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, descriptions));
    }

    /**
     * Returns the first country whose id matches ignoring case, for example "fr" finding a stored
     * "FR", or null when none matches.
     */
    private HRCountry findCountry(String countryId) {
        for (HRCountry country : countries)
            if (country.getCountryId().equalsIgnoreCase(countryId))
                return country;
        return null;
    }

    /**
     * Shows the country and city with these ids; with no country, proposes the device's one to
     * the listener when the table holds it.
     */
    public void setCurrentCountryAndCity(String countryId, String cityId) {
        // An empty id and an id that findCountry cannot match both leave no current country.
        currentCountry = StringUtilities.isEmpty(countryId) ? null : findCountry(countryId);
        // false keeps the drop-down filter from running on text set by code.
        countriesText.setText(currentCountry != null ? currentCountry.getDescription() : null, false);
        loadCities();
        String cityText = null;
        // No break, so if several cities shared an id the last one would win; a null or unknown
        // cityId leaves the city field empty.
        for (HRCity city : cities)
            if (city.getCityId().equals(cityId))
                cityText = city.getDescription();
        citiesText.setText(cityText, false);
        // The proposal is offered only when no country is set, and it does not change
        // currentCountry.
        if (currentCountry == null && onCountryProposedListener != null) {
            // The device's region code, for example "IT", compared against the stored country ids.
            HRCountry proposed = findCountry(Locale.getDefault().getCountry());
            if (proposed != null)
                onCountryProposedListener.onCountryProposed(proposed, proposed.getCountryId());
        }
    }

    public TextInputLayout getCountriesLayout() {
        return countriesLayout;
    }

    public TextInputLayout getCitiesLayout() {
        return citiesLayout;
    }

    public void setOnCountryCitySelectedListener(OnCountryCitySelectedListener listener) {
        this.onCountryCitySelectedListener = listener;
    }

    public void setOnCountryProposedListener(OnCountryProposedListener listener) {
        this.onCountryProposedListener = listener;
    }

    /**
     * The LinearLayout's own enabled flag does not reach its children, so both input layouts are
     * switched explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        countriesLayout.setEnabled(enabled);
        citiesLayout.setEnabled(enabled);
    }
}
