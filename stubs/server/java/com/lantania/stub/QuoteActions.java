package com.lantania.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The quotes ("一言"), newest first, 20 to a page. */
final class QuoteActions {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};

    private QuoteActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("yiyan", request -> {
            List<JsonObject> quotes = new ArrayList<>();
            for (JsonElement element : store.table("yiyan")) {
                JsonObject quote = element.getAsJsonObject().deepCopy();
                String[] date = Store.str(quote, "date").split("-");
                JsonObject dateArr = new JsonObject();
                dateArr.addProperty("day", date[2]);
                dateArr.addProperty("month", MONTHS[Integer.parseInt(date[1]) - 1]);
                quote.add("date_arr", dateArr);
                quote.addProperty("dig_count", "0");
                quote.addProperty("isDig", false);
                quotes.add(quote);
            }
            quotes.sort((a, b) -> Store.str(b, "date").compareTo(Store.str(a, "date")));
            JsonObject data = new JsonObject();
            data.add("yiyan_list", Store.page(quotes, request.page()));
            return data;
        });
    }
}
