package conversor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class conversorPDFATest {

    // Ejecuta main en un proceso java aparte (main termina con System.exit) y devuelve su salida.
    private static String ejecutar(String... argumentos) throws Exception {
        List<String> comando = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "conversor.conversorPDFA"));
        comando.addAll(Arrays.asList(argumentos));
        Process proceso = new ProcessBuilder(comando).redirectErrorStream(true).start();
        InputStream entrada = proceso.getInputStream();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        for (int n; (n = entrada.read(bloque)) > 0; ) {
            salida.write(bloque, 0, n);
        }
        assertEquals(0, proceso.waitFor());
        return salida.toString("UTF-8");
    }

    @Test
    public void ayudaConMenosHEnCualquierPosicionYSinArgumentos() throws Exception {
        assertTrue(ejecutar("x", "-H").contains("MODO DE USO"));
        assertTrue(ejecutar().contains("Ayuda --> java -jar firmadoDigital.jar -h"));
    }
}
