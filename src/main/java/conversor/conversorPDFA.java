/*
 * Converts an existing PDF into a PDF/A file by copying each source page as a template onto a new
 * page of a PdfAWriter document, with XMP metadata and an sRGB output intent taken from an ICC
 * profile on the classpath. main checks the command line, prints help when asked, then passes four
 * positional arguments to convertirPDF. If conversion fails, the partly written output file is
 * closed and deleted before the exception is rethrown, and the reader is closed in every case.
 */
package conversor;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAWriter;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class conversorPDFA {

    /**
     * Has no leading slash, so getResourceAsStream resolves it relative to this class's package.
     */
    public static final String PROFILE = "recursos/sRGB.profile";

    public conversorPDFA() {
    }

    public void convertirPDF(String RUTA_PDF_ORIGEN, String RUTA_PDF_SALIDA, String CONFORMIDAD, String TAMPAG) throws Exception {

        //--> Permite generar un PDFA a partir de un pdf
        PdfReader reader = new PdfReader(RUTA_PDF_ORIGEN);
        FileOutputStream os = null;
        try {
            // TAMPAG is a page-size name such as "A4"; imported pages are drawn at the origin
            // without scaling, so they keep their own size within this page.
            Document document = new Document(PageSize.getRectangle(TAMPAG));
            os = new FileOutputStream(RUTA_PDF_SALIDA);

            // CONFORMIDAD must match a PdfAConformanceLevel constant name exactly, for example
            // "PDF_A_1B"; any other value makes valueOf throw, and the catch then removes the
            // output file.
            PdfAWriter writer = PdfAWriter.getInstance(document, os, PdfAConformanceLevel.valueOf(CONFORMIDAD));
            writer.createXmpMetadata();
            document.open();
            document.addAuthor("Ejemplo");
            document.addCreator("Ejemplo");

            int numberPages = reader.getNumberOfPages();
            document.open();
            InputStream resourceAsStream = this.getClass()
                    .getResourceAsStream(PROFILE);

            ICC_Profile icc = ICC_Profile.getInstance(resourceAsStream);
            resourceAsStream.close();
            // The output intent embeds the ICC profile so the file declares sRGB as its colour
            // space.
            writer.setOutputIntents("Custom", "", "http://www.color.org",
                    "sRGB IEC61966-2.1", icc);

            PdfDictionary parameters = new PdfDictionary();
            parameters.put(PdfName.MODDATE, new PdfDate());

            PdfContentByte cb = writer.getDirectContent();
            PdfImportedPage p = null;
            // PdfReader numbers pages from 1, hence i + 1; a 3-page source imports pages 1, 2 and
            // 3.
            for (int i = 0; i < numberPages; i++) {
                p = writer.getImportedPage(reader, i + 1);

                // Starts a new page first so each template lands on a page of its own.
                document.newPage();
                cb.addTemplate(p, 0, 0);
            }
            writer.createXmpMetadata();
            // Close the document
            document.close();
        } catch (Exception e) {
            // Si la conversion falla, no deja abierto ni guardado un PDF vacio o a medias
            if (os != null) {
                // The stream is closed before delete so no open handle stops the file from being
                // removed.
                os.close();
                new File(RUTA_PDF_SALIDA).delete();
            }
            throw e;
        } finally {
            reader.close();
        }
        System.out.println("Se generar " + CONFORMIDAD + " En ruta " + RUTA_PDF_SALIDA);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {

        if (args.length <= 0) {
            System.out.println("\t ");
            System.out.println("Ayuda --> java -jar firmadoDigital.jar -h");
            System.out.println("\t ");
            System.exit(0);
        }
        if (args.length > 0) {
            for (String argumento : args) {
                // An -h or -H in any position prints usage and exits before any conversion.
                if (argumento.toUpperCase().equals("-H")) {
                    System.out.println("\t ");
                    System.out.println("MODO DE USO (argumentos):");
                    System.out.println("\t [1] RUTA DEL ARCHIVO PDF ORIGEN");
                    System.out.println("\t [2] RUTA DEL ARCHIVO PDF SALIDA EN FORMATO PDF/A");
                    System.out.println("\t [3] CONFORMIDAD DEL PDF/A");
                    System.out.println("\t [4] TAMAÑO DE PÁGINA");
                    System.out.println("\t ");
                    System.exit(0);
                }
            }
        }

        for (String argumento : args) {
            System.out.println("Parametro: " + argumento);
        }

        conversorPDFA app = new conversorPDFA();
        // Fewer than four arguments make this line throw ArrayIndexOutOfBoundsException.
        app.convertirPDF(args[0], args[1], args[2], args[3]);

    }
}
