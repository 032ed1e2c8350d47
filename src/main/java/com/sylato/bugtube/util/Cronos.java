/*
 * Converts a post's timestamp into a Portuguese "time ago" label, and formats an epoch-millisecond
 * string as day/month/year hour:minute text, both through Joda-Time; the two methods share no
 * state.
 */
package com.sylato.bugtube.util;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class Cronos {

    /**
     * Método para calcular quantos dias, semanas, horas, etc ... se passaram da
     * data postada
     *
     * @param postado Data de postagem do Post recebida por parâmetro
     * @return A aferição do tempo decorrido através de uma String
     */
    public String tempo_depois(DateTime postado) {

        long tempo;
        int min;
        String resultado = null;

        // Measures from the post date up to the current instant; getStandardMinutes drops partial
        // minutes, so 119 seconds counts as 1.
        Duration duration = new Duration(postado, DateTime.now());
        tempo = duration.getStandardMinutes();
        min = (int) tempo;

        // Singular ranges, from one unit up to just under two, are tested before the plural ones,
        // and each count is an integer division with a month taken as 43800 minutes and a year as
        // 525600. Example: 90 gives 90/60 = "1 hora atrás", 150 gives "2 horas atrás", and
        // anything below 2, including 0, reads "minuto".
        if (min < 2) {
            resultado = String.valueOf(min / 1) + " minuto" + " " + "atrás";
        } else if (min < 120 && min >= 60) {
            resultado = String.valueOf(min / 60) + " hora" + " " + "atrás";
        } else if (min < 2880 && min >= 1440) {
            resultado = String.valueOf(min / 1440) + " dia" + " " + "atrás";
        } else if (min < 20160 && min >= 10080) {
            resultado = String.valueOf(min / 10080) + " semana" + " " + "atrás";
        } else if (min < 87600 && min >= 43800) {
            resultado = String.valueOf(min / 43800) + " mês" + " " + "atrás";
        } else if (min < 1051200 && min >= 525600) {
            resultado = String.valueOf(min / 525600) + " ano" + " " + "atrás";
        } else if (min > 1 && min < 60) {
            resultado = String.valueOf(min / 1) + " minutos" + " " + "atrás";
        } else if (min > 60 && min < 1440) {
            resultado = String.valueOf(min / 60) + " horas" + " " + "atrás";
        } else if (min > 1440 && min < 10080) {
            resultado = String.valueOf(min / 1440) + " dias" + " " + "atrás";
        } else if (min > 10080 && min < 43800) {
            resultado = String.valueOf(min / 10080) + " semanas" + " " + "atrás";
        } else if (min > 43800 && min < 525600) {
            resultado = String.valueOf(min / 43800) + " meses" + " " + "atrás";
        } else {
            resultado = String.valueOf(min / 525600) + " anos" + " " + "atrás";
        }

        return resultado;
    }

    public String converterTimeStamp(String timestamp) {

        // Throws NumberFormatException when the text is not a whole number; the value is read as
        // milliseconds since the epoch and rendered in the default time zone.
        long tempo_mili = Long.parseLong(timestamp);
        DateTime date = new DateTime(tempo_mili);

        String data_certa = date.toString("dd/MM/yyyy HH:mm");

        return data_certa;
    }

}
