/*
 * The stand-in server's routes for the face fortune data (see StubServer and the app's
 * data/network/AppApiService): the lucky number and the daily fortune, computed from the number
 * the request sends (the face result 1-10; the lucky number route gets it as n + "00000").
 */
package stubs.server;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class FortuneRoutes {

    static final String[] FORTUNES = {
            "A quiet day: small steps bring steady gains.",
            "Someone close to you has good news to share.",
            "A bold idea pays off; say it out loud.",
            "Money comes in from an unexpected side.",
            "Take time for a friend; it comes back twofold.",
            "Work goes smoothly when you start early.",
            "Love is in the little things today.",
            "A good day to learn something new.",
            "Patience turns a worry into a chance.",
            "Luck is on your side: try what you have put off."};

    static void register(StubServer server) {
        server.route("GET", "/v1/face-fortune/lucky-number/", FortuneRoutes::luckyNumber);
        server.route("GET", "/v1/face-fortune/daily/", FortuneRoutes::daily);
    }

    /** ?lang=en&number=N00000 -> {number, result}: the lucky number 1-99 is (N * 37) % 99 + 1. */
    static void luckyNumber(StubServer.Request request) throws IOException {
        long n = parse(request.query.get("number")) / 100000;
        if (n < 1) {
            request.error(400, "bad number");
            return;
        }
        int lucky = (int) (n * 37 % 99) + 1;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("number", lucky);
        result.put("result", "Your lucky number today is " + lucky + ". " + FORTUNES[(int) ((n + lucky) % FORTUNES.length)]);
        request.plain(result);
    }

    /** ?number=N -> [{moneyStar, loveStar, friendshipStar, workStar, todayFortune}], stars 1-5. */
    static void daily(StubServer.Request request) throws IOException {
        long n = parse(request.query.get("number"));
        if (n < 1) {
            request.error(400, "bad number");
            return;
        }
        Map<String, Object> fortune = new LinkedHashMap<>();
        fortune.put("moneyStar", n % 5 + 1);
        fortune.put("loveStar", (n + 1) % 5 + 1);
        fortune.put("friendshipStar", (n + 2) % 5 + 1);
        fortune.put("workStar", (n + 3) % 5 + 1);
        fortune.put("todayFortune", FORTUNES[(int) (n % FORTUNES.length)]);
        request.plain(Collections.singletonList(fortune));
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
