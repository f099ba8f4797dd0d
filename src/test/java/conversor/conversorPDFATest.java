/*
 * Tests conversorPDFA both as a command-line program and through convertirPDF. Command-line cases
 * run it in a child JVM with the test classpath and require exit code 0. Conversion cases build a
 * two-page PDF in a temporary folder, convert it to PDF_A_1B at A4, and read the result back with
 * PdfReader to check pages, page size, XMP identification and output intents.
 */
package conversor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class conversorPDFATest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the fixed file
     * names never collide between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    // Ejecuta main en un proceso java aparte (main termina con System.exit) y devuelve su salida.
    private static String ejecutar(String... argumentos) throws Exception {
        List<String> comando = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "conversor.conversorPDFA"));
        comando.addAll(Arrays.asList(argumentos));
        // Stderr is merged into stdout, so help text printed on either stream is captured.
        Process proceso = new ProcessBuilder(comando).redirectErrorStream(true).start();
        InputStream entrada = proceso.getInputStream();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        // The pipe is drained to end of stream before waitFor, so the child never blocks on a full
        // buffer.
        for (int n; (n = entrada.read(bloque)) > 0; ) {
            salida.write(bloque, 0, n);
        }
        assertEquals(0, proceso.waitFor());
        return salida.toString("UTF-8");
    }

    @Test
    public void ayudaConMenosHEnCualquierPosicionYSinArgumentos() throws Exception {
        // The uppercase flag goes in second position, not first, and must still print the help.
        assertTrue(ejecutar("x", "-H").contains("MODO DE USO"));
        assertTrue(ejecutar().contains("Ayuda --> java -jar firmadoDigital.jar -h"));
    }

    // Escribe un PDF de dos paginas como entrada.
    private String origen() throws Exception {
        String origen = carpeta.newFile("entrada.pdf").getPath();
        Document documento = new Document();
        PdfWriter.getInstance(documento, new FileOutputStream(origen));
        documento.open();
        documento.add(new Paragraph("uno"));
        documento.newPage();
        documento.add(new Paragraph("dos"));
        // Closing the document flushes and finishes the file that the conversion tests read.
        documento.close();
        return origen;
    }

    @Test
    public void convierteCadaPaginaAPdfaDelTamanoPedido() throws Exception {
        String origen = origen();
        String salida = new File(carpeta.getRoot(), "salida.pdf").getPath();
        new conversorPDFA().convertirPDF(origen, salida, "PDF_A_1B", "A4");

        PdfReader reader = new PdfReader(salida);
        assertEquals(2, reader.getNumberOfPages());
        // A4 is about 595.28 by 841.89 points, so a 0.5 tolerance absorbs rounding; page 2 is
        // checked so the size applies beyond the first page.
        assertEquals(595, reader.getPageSize(2).getWidth(), 0.5);
        assertEquals(842, reader.getPageSize(2).getHeight(), 0.5);
        String xmp = new String(reader.getMetadata(), "UTF-8");
        // PDF/A-1b is declared in XMP as part 1, conformance B.
        assertTrue(xmp.contains("pdfaid:part=\"1\""));
        assertTrue(xmp.contains("pdfaid:conformance=\"B\""));
        assertEquals(1, ((PdfArray) PdfReader.getPdfObject(reader.getCatalog().get(PdfName.OUTPUTINTENTS))).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void conformidadDesconocidaFalla() throws Exception {
        // The string "PDFA" names no known conformance level, so the call must throw.
        new conversorPDFA().convertirPDF(origen(),
                new File(carpeta.getRoot(), "salida.pdf").getPath(), "PDFA", "A4");
    }
}
