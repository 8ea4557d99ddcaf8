/*
 * Runs a background loop that once a minute works out a height from Oblelor.niveau_moyen plus
 * Routines.amplitude, and logs it as the tide ("Marée"). It plays an alarm sound when the current
 * time equals heurealerte or that height is within 0.05 of hauteuralerte. start spawns the loop
 * thread and stop ends it by clearing runner. The two alert settings are static, so every instance
 * shares them.
 */
package garlatro.tools;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Calendar;

public class RunAlerte implements Runnable
{

    Context context;
    MediaPlayer mp=null;
    /**
     * Volatile so the looping thread sees the null written by stop() and leaves its while loop.
     */
    volatile Thread runner;
    static double heurealerte; //double
    static double hauteuralerte; //double

    public RunAlerte(Context context) { this.context = context; }

    @Override
    public void run()
    {
        Routines.debug("Début RunAlerte heurealerte = " + heurealerte + " hauteuralerte = " + hauteuralerte);
        while (runner != null)
        {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m =  calendar.get(Calendar.MINUTE);
            double heurecourante = Routines.converdoubleheure(h, m,"");

            double Dif;
            Dif= Oblelor.heurehiver;
            // Calendar.MONTH counts from zero, hence month + 1. The reference time is
            // Oblelor.heureete when hiverete answers "ete", otherwise Oblelor.heurehiver.
            if ((Routines.hiverete(year, month + 1, day)).equals("ete")){ Dif=Oblelor.heureete;}
            Dif = heurecourante - Dif;
            double haut = Routines.amplitude(Dif,Oblelor.port);
            haut = Oblelor.niveau_moyen+haut;
            Routines.debug("Marée = "+ haut + " pour " + h + "h"+ m);
            // The time must match exactly, while the height needs to be within 0.05. A value at zero
            // is not set and matches nothing, so both at zero turn the alert off.
            if (((heurealerte !=0) && (Math.abs(heurecourante-heurealerte) == 0)) || ((hauteuralerte != 0) && (Math.abs(haut-hauteuralerte) < 0.05)))
            {AppelAlerte();
            }
            try
            {
                Thread.sleep(60000);
            }
            catch (InterruptedException err) {err.printStackTrace();}
            Routines.debug("RunAlerte"+h+"h"+m);
        }
        stop();
    }
    public void AppelAlerte()
    {
        Routines.debug("Début AppelAlerte");
        if (Oblelor.son != 0)
        {
            Routines.debug("Début envoi alerte");
            // mp is never set back to null, so one instance plays the sound at most once, and only
            // when son is 1.
            if ((Oblelor.son == 1) && (mp==null))
            {
                mp = new MediaPlayer();
                try
                {
                    mp = MediaPlayer.create(context, R.raw.alarme);
                    mp.start();
                }
                catch (Exception e) {e.printStackTrace();}

            }
        }

    }
    public void start()
    {
        // The guard keeps a second start() from launching another loop thread while one is
        // running.
        if (runner == null)
        {
            runner = new Thread(this);
            System.out.println("start RunAlerte ");
            runner.start();
        }
    }
    public void stop()
    {
        System.out.println("Debut stop");
        if (runner != null)
        {
            System.out.println("Debut stop final");
            // No interrupt is sent, so the thread may sleep up to a minute before it sees the null
            // and exits.
            runner = null;
        }
    }
}
