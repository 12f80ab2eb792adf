/*
 * Sends an HTML email whose body comes from a text template on the classpath. sendMail reads the
 * SMTP host, user and password from the "email" resource bundle and builds the body through
 * loadMailTemplate. It replaces each placeholder with its value and then sends with commons-email
 * using SMTP authentication.
 */
package intent.operations;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.commons.mail.HtmlEmail;

public class MailOperations {

    /**
     * Reads the template from the classpath root, hence the leading "/", and appends "<br>" after
     * every line, the last included, so the line breaks survive in HTML; on an IOException the
     * text read so far is returned.
     */
    private String loadMailTemplate(String template) {
        BufferedReader br;
        StringBuffer mailTemplate = new StringBuffer();
        InputStream in = this.getClass().getResourceAsStream("/" + template);
        try {
            br = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while (null != (line = br.readLine())) {
                mailTemplate = mailTemplate.append(line).append("<br>");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mailTemplate.toString();
    }

    public static void sendMail(String from, String[] to, String subject, String template, String[] params, String[] values) throws Exception {
        // Looks up the "email" bundle on the classpath; a missing bundle or key throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("email");
        HtmlEmail email = new HtmlEmail();
        email.setHostName(bundle.getString("host"));
        System.out.println(bundle.getString("user"));
        email.setFrom(from);
        for (int i = 0; i < to.length; i++) {
            email.addTo(to[i]);
        }
        email.setSubject(subject);
        // An instance is created because loadMailTemplate is not static; substitution runs after
        // loading, in params order, so a later pattern can also match text inserted by an earlier
        // value.
        String message = new MailOperations().loadMailTemplate(template);
        for (int i = 0; i < params.length; i++) {
            // replaceAll treats params[i] as a regular expression; values[i] is taken literally.
            // values must be at least as long as params.
            message = message.replaceAll(params[i], Matcher.quoteReplacement(values[i]));
        }
        email.setHtmlMsg(message);
        email.setAuthentication(bundle.getString("user"), bundle.getString("password"));
        email.send();
    }

    /**
     * Sample run filling three bare-word placeholders of Email.template.
     */
    public static void main(String[] args) {
        try {
            MailOperations.sendMail("user@company-co.example", new String[]{"user@company.example"}, "subject", "Email.template", new String[]{"DATECREATED", "SUBJECT", "IDPROC"}, new String[]{"hoy", "eeeeeee", "00001"});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
