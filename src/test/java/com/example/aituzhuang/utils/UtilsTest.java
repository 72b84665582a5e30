/*
 * Pins the colour utilities to fixed numbers and checks the local card store. It covers Lab and
 * LCh conversion, round trips through LCh, clamping of an out-of-gamut colour, LRV, colour
 * difference, CMYK text, tone classes by hue, the skin hue check, phone numbers, and adding,
 * listing and deleting saved cards per list id.
 */
package com.example.aituzhuang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.aituzhuang.entity.MainListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void colourMaths() {
        // Known values (sRGB, D65): red is Lab 53.24, 80.09, 67.20 -> LCh 53.24, 104.55, 40.0
        double[] lab = ColorConverterUtils.RGB2LAB(new double[]{255, 0, 0});
        assertEquals(53.24, lab[0], 0.01);
        assertEquals(80.09, lab[1], 0.01);
        assertEquals(67.20, lab[2], 0.01);
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{255, 0, 0});
        assertEquals(104.55, lch[1], 0.01);
        assertEquals(40.0, lch[2], 0.01);
        assertEquals(100.0, ColorConverterUtils.RGB2LCH(new double[]{255, 255, 255})[0], 0.01);
        // Only a and b are compared, with a tolerance of 1e-9, so turning C and h back into a and
        // b must reverse RGB2LCH up to floating-point error.
        double[] back = ColorConverterUtils.LCH2LAB(lch);
        assertEquals(lab[1], back[1], 1e-9);
        assertEquals(lab[2], back[2], 1e-9);

        // Round trip, and clamping of a colour outside sRGB
        int[][] colours = {{224, 172, 145}, {40, 80, 200}, {0, 0, 0}, {12, 250, 99}};
        // Black is included: its chroma is 0, so its hue carries no information, yet it must still
        // come back within 0.01 per channel.
        for (int[] c : colours) {
            double[] rgb = ColorConverterUtils.LCH2RGB(ColorConverterUtils.RGB2LCH(new double[]{c[0], c[1], c[2]}));
            for (int i = 0; i < 3; i++) assertEquals(c[i], rgb[i], 0.01);
        }
        // Each channel is only required to fall within 0..255; the exact clamped values are not
        // pinned.
        for (double v : ColorConverterUtils.LCH2RGB(new double[]{50, 150, 140})) {
            assertTrue(v >= 0 && v <= 255);
        }

        assertEquals(100, Utils.getLRVFromR(255, 255, 255));
        assertEquals(0, Utils.getLRVFromR(0, 0, 0));
        assertEquals(22, Utils.getLRVFromR(128, 128, 128));
        // The L, a and b differences are 3, 4 and 0, and the square root of 9 + 16 + 0 is 5, so
        // plain Euclidean distance in Lab is expected.
        assertEquals(5.0, Utils.getDeltaE(50, 0, 0, 53, 4, 0), 1e-9);
        // Percentages come back as a comma-separated string; black must be all K, with C, M and Y
        // at 0.
        assertEquals("0,100,100,0", Utils.RGB2CMYK(255, 0, 0));
        assertEquals("0,0,0,100", Utils.RGB2CMYK(0, 0, 0));
    }

    @Test
    public void toneAndSkin() {
        // Only these four hues are pinned, so any boundaries between the classes lie somewhere
        // between them.
        assertEquals(1, Utils.getTFromH(40));   // red: warm
        assertEquals(2, Utils.getTFromH(100));  // yellow: warm
        assertEquals(3, Utils.getTFromH(136));  // green: cool
        assertEquals(4, Utils.getTFromH(306));  // blue: cool

        // Hues are truncated to int before judgeSkin, the same cast the skin page URL uses.
        int skinHue = (int) ColorConverterUtils.RGB2LCH(new double[]{224, 172, 145})[2];
        int blueHue = (int) ColorConverterUtils.RGB2LCH(new double[]{40, 80, 200})[2];
        // Any nonzero class counts as skin, while a non-skin hue must give exactly 0.
        assertNotEquals(0, Utils.judgeSkin(skinHue));
        assertEquals(0, Utils.judgeSkin(blueHue));
        assertTrue(Utils.isPhoneNumber("13812345678"));
        // Only the 13 prefix, which passes, and the 12 prefix, which fails, are pinned.
        assertFalse(Utils.isPhoneNumber("12812345678"));
    }

    @Test
    public void savedCardsInList1() {
        SQLiteUtils db = SQLiteUtils.getInstance();
        MainListBean a = card(5, 0, "1,2,3");
        MainListBean b = card(0, 7, "4,5,6");
        Utils.addCardToLocal(null, db, a);
        Utils.addCardToLocal(null, db, b);
        // Adding a second time must not add a row, because list "1" ends up with two entries, not
        // three.
        Utils.addCardToLocal(null, db, a);   // already saved
        // An identical card is written straight into list "2" to show that each list id is kept
        // apart.
        db.insertContacts(card(5, 0, "1,2,3"), "2");

        List<MainListBean> list = db.selectAllContacts("1");
        assertEquals(2, list.size());
        // The order follows insertion: the card with texture 5 first, then b.
        assertEquals(5, list.get(0).getTextureId());
        assertEquals("4,5,6", list.get(1).getRgb());
        assertEquals("62", list.get(1).getL());

        // The copy in list "2" must survive, as checked two lines below, so deleting a removes it
        // only from list "1".
        db.deleteContacts(a);
        list = db.selectAllContacts("1");
        assertEquals(1, list.size());
        assertEquals(7, list.get(0).getPureId());
        assertEquals(1, db.selectAllContacts("2").size());   // other list untouched

        db.deleteAllContact("1");
        assertEquals(0, db.selectAllContacts("1").size());
        assertEquals(1, db.selectAllContacts("2").size());
    }

    /**
     * The product name joins the two ids, so 5 and 0 give "P50". L, C, H and U are fixed strings,
     * which is why the list check above reads "62".
     */
    private static MainListBean card(int textureId, int pureId, String rgb) {
        MainListBean bean = new MainListBean();
        bean.setTextureId(textureId);
        bean.setPureId(pureId);
        bean.setRgb(rgb);
        bean.setProductName("P" + textureId + pureId);
        bean.setL("62");
        bean.setC("20");
        bean.setH("45");
        bean.setU("1");
        return bean;
    }
}
