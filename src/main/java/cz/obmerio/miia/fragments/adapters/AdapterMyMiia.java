package cz.obmerio.miia.fragments.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.response.ResponseOffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer list with three row kinds: info rows, normal offers and a trailing dummy row for loading
 * more. offers holds the last page read from the database, and filter_offers holds what is shown.
 */
public class AdapterMyMiia extends BaseAdapter implements Filterable {

    // abych vždycky poznal že je to položka na načítání dalších záznamů
    public static final String ID_DUMMY = "dummy";
    // výchozí stránkování
    private int current_page = 1;
    // pole inzerátů
    List<ResponseOffer> offers = new ArrayList<>();
    // pole inzerátů k filtrování
    List<ResponseOffer> filter_offers = new ArrayList<>();
    // filter nabízí různé možnosti zobrazení inzerátů
    private ItemFilter filter = new ItemFilter();

    // příznáky na následující stránku a na načítání položek
    public boolean next = false;
    /**
     * Public flags set by callers: next means more data follows, and ask_next makes
     * loadDataFromArray merge instead of replace.
     */
    public boolean ask_next = false;

    // konektor do databáze pro naplnění offers polem
    private DatabaseConnector db;
    // layoutinflater pro naplnění jednotylivých položek
    private LayoutInflater layoutInflater;
    private Context context;

    // konstruktor adapteru ktery předpíná db, layout inflater a context
    public AdapterMyMiia(Context context) {
        this.context = context;
        this.db = DatabaseConnector.getInstance(context);
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCurrentPage() {
        return current_page;
    }
    public void setCurrentPage(int current_page) {
        this.current_page = current_page;
    }

    /**
     * Metoda pro načtení dat dané stránky z databáze. Pokud lze načíst
     * další stránku, přidá se na konec položka pro načítání dalších záznamů
     * @param page
     * @return stav zda je něco dalšího na načtení či ne
     */
    public boolean loadData(int page) {
        // načtu si data z metody která na základně stránce vrací data
        offers = db.getOffersPage(page);
        // When another page exists, a dummy row with ID_DUMMY as both id and type is appended to
        // the page.
        boolean hasNextPage = db.offersPageIsNextDownloadable(page);
       // pokud se má načíst další stránka, přidám si speciální položku (dummy)
        if (hasNextPage) {
            ResponseOffer response = new ResponseOffer();
            response.setId(ID_DUMMY);
            response.setType(ID_DUMMY);
            offers.add(response);
        }
        // After this, both fields point to the same list, so the filter works on this page
        // including its dummy.
        filter_offers = offers;
        notifyDataSetChanged();
        return hasNextPage;
    }

    /**
     * Metoda která načítá data z array listu offersNews
     * @param offersNews
     * @param deleteLast nepoužito
     */
    public void loadDataFromArray(List<ResponseOffer> offersNews, boolean deleteLast) {
        // pokud je next true, tak musím přidat na konec nových dat položku obsahující
        // id-dummy, aby byla možnost načítat následující data
        if (next) {
            // The caller's list is changed in place.
            ResponseOffer response = new ResponseOffer();
            response.setId(ID_DUMMY);
            response.setType(ID_DUMMY);
            offersNews.add(response);
        }

        if (filter_offers.size()>0 && filter_offers.get(filter_offers.size()-1).getId().equals(ID_DUMMY)) {
            // The shown dummy is dropped before new data is added; together with the dummy
            // added above, the list ends with one dummy.
            filter_offers.remove(filter_offers.size() - 1);
        }
        // pokud není načítání dalších dat, tak jednoduše zapíšu pole nových inzerátů jako filter_offers
        if (!ask_next) {
            // Replace mode: the caller's list becomes the backing list, so later changes to it
            // show here.
            filter_offers = offersNews;
        }
        else {
            // otestuje každý nový záznam zda je již ve stávajícím filter_offers záznamů,
            for (ResponseOffer offer : offersNews) {
                boolean add = true;
                for (int i = 0; i < filter_offers.size(); i++) {
                    ResponseOffer responseOffer = filter_offers.get(i);
                    // pokud není ve stávajícím filter_offers, tak položku přidám
                    if (offer.getId().equals(responseOffer.getId())) {
                        add = false;
                        break;
                    }
                }
                if (add)
                    filter_offers.add(offer);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filter_offers.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position < filter_offers.size()) {
            return filter_offers.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // položka značící další inzeráty je klikatelná jen tehdy,
        // pokud lze v databázi načíst další stránku
        if (position < filter_offers.size()) {
            ResponseOffer responseOffer = filter_offers.get(position);
            if (responseOffer != null && responseOffer.getId().equals(ID_DUMMY)) {
                // The answer depends on current_page, so callers must keep it in step with the
                // pages they have loaded.
                return db.offersPageIsNextDownloadable(current_page);
            }
        }

        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_offer, parent, false);
        }
        else {
            view = convertView;
        }
        // rozdělení do 3 nastaveních dle typu obsahu podle itemu offeru
        LinearLayout linearLayoutAd = (LinearLayout) view.findViewById(R.id.layout_ad);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_offer);
        View layoutNext = view.findViewById(R.id.layout_next);

        // získám data z položky
        ResponseOffer item = filter_offers.get(position);
        // pokud je to info text
        if (item.getType().equals("miia_info")) {
            linearLayoutAd.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            layoutNext.setVisibility(View.GONE);

            setUpAdLayout(linearLayoutAd, item, context);
        }
        // pokud je to další stránka inzerátů
        else if (item.getId().equals(ID_DUMMY)) {
            linearLayoutAd.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            layoutNext.setVisibility(View.VISIBLE);
        }
        // jinak je to jen obyčejný offer
        else {
            layoutNext.setVisibility(View.GONE);
            linearLayoutAd.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);

            setUpOfferLayout(relativeLayout, item, context);
        }

        return view;
    }

    /**
     * Metoda která nastavuje item informačního inzerátu,
     * divider je zobrazen pokud obsahuje obrázek, v
     * jiném případě je skrytý
     * @param linearLayout shell layoutu item
     * @param offer objekt inzerátu
     * @param context kontext aktivity
     */
    private void setUpAdLayout(LinearLayout linearLayout, ResponseOffer offer, Context context) {
        ImageView imageViewAd = (ImageView) linearLayout.findViewById(R.id.imageView_ad);
        View divider = linearLayout.findViewById(R.id.divider);
        String icon = offer.getImageURL();
        // Without an image URL the divider is hidden. A zero width means the size is unknown:
        // sized loads skip both caches, while unsized ones cache the result on disk.
        if (icon != null) {
            if (offer.getImgWidth() != 0) {
                Glide.with(context)
                        .load(icon)
                        .override(offer.getImgWidth(), offer.getImgHeight())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageViewAd);
            }
            else {
                Glide.with(context)
                        .load(icon).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageViewAd);
            }
            divider.setVisibility(View.VISIBLE);
        }
        else {
            divider.setVisibility(View.GONE);
        }
        TextView textView = (TextView) linearLayout.findViewById(R.id.textViewAd);
        // The info text is HTML and is rendered with Html.fromHtml.
        textView.setText(Html.fromHtml(offer.getText()));
    }

    public static void setUpOfferLayout(RelativeLayout relativeLayout, ResponseOffer offer, Context context) {
        TextView textViewFrame = (TextView) relativeLayout.findViewById(R.id.textViewFrame);
        TextView textViewDate = (TextView) relativeLayout.findViewById(R.id.textViewDate);
        ImageView imageViewBig = (ImageView) relativeLayout.findViewById(R.id.imageViewBigImage);
        // The date line and the date are always hidden in this row.
        relativeLayout.findViewById(R.id.layout_date_lines).setVisibility(View.GONE);
        if (offer.getFrameText() != null) {
            textViewFrame.setText(offer.getFrameText());
        }
        TextView textViewBig = (TextView) relativeLayout.findViewById(R.id.textViewBig);
        if (offer.getName() != null) {
            textViewBig.setText(Html.fromHtml(offer.getName()));
        }
        // INVISIBLE rather than GONE keeps the frame's space, so rows stay aligned.
        if (offer.getFrameText() == null || (offer.getFrameText() != null && offer.getFrameText().length() == 0))
            textViewFrame.setVisibility(View.INVISIBLE);
        else
            textViewFrame.setVisibility(View.VISIBLE);
        textViewDate.setVisibility(View.GONE);
        String imageURL = offer.getImageURL();
        // A recycled row may still animate the placeholder of a load that is cleared below or by
        // the next load, whose listener then never fires.
        Object running = imageViewBig.getTag(R.id.imageViewBigImage);
        if (running != null)
            ((ObjectAnimator) running).cancel();
        if (imageURL != null) {
            setUpImage(imageViewBig, imageURL, context, DiskCacheStrategy.RESULT, offer);
        }
        else {
            // A recycled row keeps no image of its earlier offer.
            Glide.clear(imageViewBig);
            imageViewBig.setImageBitmap(null);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Preview of an offer before it is sent, with the image taken from a local Uri instead of a
     * URL.
     */
    public static void setUpOfferLayoutPreview(RelativeLayout relativeLayout, ResponseOffer offer, Context context, Uri image) {
        TextView textViewFrame = (TextView) relativeLayout.findViewById(R.id.textViewFrame);
        TextView textViewDate = (TextView) relativeLayout.findViewById(R.id.textViewDate);
        ImageView imageViewBig = (ImageView) relativeLayout.findViewById(R.id.imageViewBigImage);
        relativeLayout.findViewById(R.id.layout_date_lines).setVisibility(View.GONE);
        if (offer.getFrameText() != null) {
            textViewFrame.setText(offer.getFrameText());
        }
        TextView textViewBig = (TextView) relativeLayout.findViewById(R.id.textViewBig);
        if (offer.getName() != null) {
            textViewBig.setText(Html.fromHtml(offer.getName()));
        }
        if (offer.getFrameText() == null || (offer.getFrameText() != null && offer.getFrameText().length() == 0))
            textViewFrame.setVisibility(View.INVISIBLE);
        else
            textViewFrame.setVisibility(View.VISIBLE);
        textViewDate.setVisibility(View.GONE);
        // reset stávajícího obrázku
        Glide.clear(imageViewBig);
        imageViewBig.setImageBitmap(null);

        // načtení obrázku z uri
        if (image != null) {
            // The image is not cached at all, so a changed file at the same Uri is always read
            // again.
            Glide.with(context)
                    .load(image)
                    // bez ukládání do paměťové cache
                    .skipMemoryCache(true)
                    // nastavení žádného ukládáni do diskové cache
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageViewBig);
        }
    }

    /**
     * Pomocná metoda pro načtení obrázku do imageview, během načítání
     * se animuje placeholder, animace se zastaví po načtení nebo chybě
     * @param imageViewBig imageview načítaný
     * @param url adresa obrázku
     * @param context kontext metody
     * @param resultCache nastavení ukládání do cache
     * @param offer objekt se kterým se pracuje
     */
    private static void setUpImage(ImageView imageViewBig, String url, Context context, DiskCacheStrategy resultCache, ResponseOffer offer) {
        // The placeholder's level is animated for 10 s and repeats until Glide reports success or
        // failure. The animation is kept on the view, so setUpOfferLayout can cancel it.
        final ObjectAnimator animation = ObjectAnimator.ofInt(imageViewBig, "ImageLevel", 0, 100000);
        imageViewBig.setTag(R.id.imageViewBigImage, animation);
        animation.setDuration(10000);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.start();
        if (offer.getImgWidth() != 0) {
            Glide.with(context).load(url).diskCacheStrategy(resultCache).placeholder(R.drawable.loading_spinner)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            animation.cancel();
                            // Returning false lets Glide still set the error or the result on the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            animation.cancel();
                            return false;
                        }
                    }).override(offer.getImgWidth(), offer.getImgHeight()).into(imageViewBig);
        } else {
            Glide.with(context).load(url).diskCacheStrategy(resultCache).placeholder(R.drawable.loading_spinner)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            animation.cancel();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            animation.cancel();
                            return false;
                        }
                    })
                    .into(imageViewBig);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Constraint format: categories separated by ';', then "d" and a price. Example:
            // "3;7;d;20000" gives types [3, 7] and maxPrice 20000. A null constraint throws, a
            // non-numeric price throws NumberFormatException, and after "d" the last value wins.
            String constraint_string = constraint.toString();
            String[] ids = constraint_string.split(";");
            List<String> types = new ArrayList<>();
            boolean readingCategories = true;
            int maxPrice = 0;
            // formát: kategorie oddělené ';', za položkou "d" následuje maximální cena
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                if (readingCategories) {
                    if (id.equals("d")){
                        readingCategories = false;
                    }
                    else {
                        types.add(id);
                    }

                }
                else {
                    maxPrice = Integer.parseInt(id);
                }
            }
            // vyberu inzeráty odpovídající kategoriím
            List<ResponseOffer> offerNews = new ArrayList<>();
            // Only offers, the last database page, is filtered; rows merged in by
            // loadDataFromArray are not searched.
            for (ResponseOffer offer : offers) {
                boolean matchId = false;
                for (String type : types) {
                    if (type.equals(offer.getCategory())) {
                        matchId = true;
                        break;
                    }
                }
                // kontrola na matchs id
                // a kontrola na max price
                if (matchId && maxPrice <= 25000) {
                    offerNews.add(offer);
                }
            }

            FilterResults results = new FilterResults();
            results.values = offerNews;
            results.count = offerNews.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList.
            filter_offers = (ArrayList<ResponseOffer>) results.values;
            notifyDataSetChanged();
        }
    }
}
