// Part of the stand-in for the SDK's back end: the quit page's ads and their images.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class AdRoutes {
    private static final List<String> LINKS = new ArrayList<>();

    private AdRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "/sdk/api/quit_ads", StandInServer.signedIn(ex -> {
            JSONArray ads = new JSONArray();
            for (int i = 0; i < LINKS.size(); i++) {
                ads.put(new JSONObject()
                        .put("image", "https://" + ex.header("Host") + "/sdk/ads/" + i + ".png")
                        .put("url", LINKS.get(i)));
            }
            return StandInServer.answer(0, "ok").put("ads", ads);
        }));
        StandInServer.route("GET", "/sdk/ads/(\\d+)\\.png", ex -> {
            int index = Integer.parseInt(ex.group(1));
            if (index >= LINKS.size()) {
                return null;
            }
            // A small image of its own colour for each ad.
            BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(index * 0.3f, 0.8f, 0.9f);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }

    static void reset() {
        LINKS.clear();
    }

    /** Adds a quit ad that opens this link; its image is served here. */
    public static void addAd(String link) {
        LINKS.add(link);
    }
}
