/*
 * Checks that Cronos.tempo_depois names an age back from now in its largest whole unit, singular
 * for a count of 0 or 1 and plural above.
 */
package com.sylato.bugtube.util;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CronosTest {

    private static String ha(int minutos) {
        return new Cronos().tempo_depois(DateTime.now().minusMinutes(minutos));
    }

    @Test
    public void idadeEmSingularNoLimiteDeCadaUnidadeEPluralDepois() {
        assertEquals("0 minuto atrás", ha(0));
        assertEquals("5 minutos atrás", ha(5));
        assertEquals("1 hora atrás", ha(60));
        // 150 minutes is 2.5 hours, which must read as 2, not 3.
        assertEquals("2 horas atrás", ha(150));
        assertEquals("1 dia atrás", ha(1440));
        assertEquals("3 dias atrás", ha(3 * 1440));
        assertEquals("1 semana atrás", ha(10080));
        assertEquals("2 semanas atrás", ha(20160));
        assertEquals("1 mês atrás", ha(43800));
        // 100000 minutes is about 2.28 of the 43800-minute month above.
        assertEquals("2 meses atrás", ha(100000));
        assertEquals("1 ano atrás", ha(525600));
        assertEquals("2 anos atrás", ha(2 * 525600));
    }
}
