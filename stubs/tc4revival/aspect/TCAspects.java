// Stand-in for tc4revival's TCAspects: the fixed host aspect table (six primals, then compounds with components).
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.List;

public final class TCAspects {
    private static final String TABLE = "aer:ffff7e;terra:56c000;ignis:ff5a01;aqua:3cd4fc;ordo:d5d4ec;perditio:404040;"
            + "vacuos:888888:aer,perditio;lux:fff663:aer,ignis;tempestas:ffffff:aer,aqua;motus:cdccf4:aer,ordo;"
            + "gelum:e1ffff:ignis,perditio;vitreus:80ffff:terra,ordo;victus:de0005:aqua,terra;venenum:89f000:aqua,perditio;"
            + "potentia:c0ffff:ordo,ignis;permutatio:578357:motus,aqua;metallum:b5b5cd:terra,vitreus;"
            + "mortuus:887788:victus,perditio;volatus:e7e7d7:aer,motus;tenebrae:222222:vacuos,lux;"
            + "spiritus:ebebfb:victus,mortuus;sano:ff2f34:victus,ordo;iter:e0585b:motus,terra;alienis:805080:vacuos,tenebrae;"
            + "praecantatio:9700c0:vacuos,potentia;auram:ffc0ff:praecantatio,aer;vitium:800080:praecantatio,perditio;"
            + "limus:01f800:victus,aqua;herba:01ac00:victus,terra;arbor:876531:aer,herba;bestia:9f6409:motus,victus;"
            + "corpus:ee478d:mortuus,bestia;exanimis:3a4000:motus,mortuus;cognitio:ffc2b3:terra,spiritus;"
            + "sensus:0fd9ff:aer,spiritus;humanus:ffd7c0:bestia,cognitio;messis:e1b371:herba,humanus;"
            + "perfodio:dcd2d8:humanus,terra;instrumentum:4040ee:humanus,ordo;meto:eead82:messis,instrumentum;"
            + "telum:c05050:instrumentum,ignis;tutamen:00c0c0:instrumentum,terra;fames:9a0305:victus,vacuos;"
            + "lucrum:e6be44:humanus,fames;fabrico:809d80:humanus,instrumentum;pannus:eaeac2:instrumentum,bestia;"
            + "machina:8080a0:motus,instrumentum;vinculum:9a8080:motus,perditio";
    private static final AspectCatalog CATALOG;

    static {
        List<Aspect> aspects = new ArrayList<>();
        for (String row : TABLE.split(";")) {
            String[] parts = row.split(":");
            aspects.add(new Aspect(parts[0], Integer.parseInt(parts[1], 16),
                    parts.length > 2 ? List.of(parts[2].split(",")) : List.of()));
        }
        CATALOG = new AspectCatalog(aspects);
    }

    public static AspectCatalog catalog() { return CATALOG; }

    private TCAspects() {}
}
