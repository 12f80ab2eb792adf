/*
 * Builds a multipart MIME message and sends it over SMTP with JavaMail. The body is either given
 * text or a Content Engine document used as a template, and workflow attachments go either as file
 * parts or as links added to the body. Each public method fixes one combination of these options
 * and passes it to the private sendMail. Documents are read through Util.getSession(), and
 * failures in the template, attachment and send steps are rethrown as plain Exceptions that carry
 * the original message.
 */
package intent.operations;

import com.filenet.wcm.api.TransportInputStream;

import filenet.vw.api.VWAttachment;

import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MailOperations2
{
    /**
     * When a template is applied, its content replaces body. A null or empty att adds nothing
     * beyond the body part, and workplaceUrl is only used when sendAsUrl is true.
     */
    private void sendMail(String smtpHostExpr, String from, String to, String subject, String body,
                          VWAttachment [] att, boolean sendAsUrl, String workplaceUrl,
                          VWAttachment templateAtt, String [] templateVals)
        throws Exception
    {
        // fix newlines in the body if non-null
        if (body != null)
            body = Util.fixNewlines(body);

        // split up smtpHostExpr in one of two possible formats:
        // "host" or "host:port"
        String smtpHost = null;
        // Port 25 applies when no colon is given; "mail.example:2525" splits at the first colon
        // into host "mail.example" and port 2525, and a non-numeric port makes parseInt throw
        // NumberFormatException.
        int smtpPort = 25;
        int colonIndex = smtpHostExpr.indexOf (":");
        if (colonIndex != -1)
        {
            smtpHost = smtpHostExpr.substring (0, colonIndex);
            smtpPort = Integer.parseInt (smtpHostExpr.substring (colonIndex + 1));
        }
        else
        {
            smtpHost = smtpHostExpr; 
        }
        
        Properties props = new Properties();
        props.put ("mail.smtp.host", smtpHost);
        props.put ("mail.smtp.port", String.valueOf(smtpPort));
        // No authenticator is supplied, so the message is sent without SMTP login.
        Session session = Session.getInstance (props, null);

        MimeMessage msg = new MimeMessage (session);
        msg.setFrom (new InternetAddress (from));
        // InternetAddress.parse accepts a comma-separated list, so "to" may name several
        // recipients.
        msg.setRecipients (Message.RecipientType.TO, InternetAddress.parse (to));
        msg.setSubject (subject);
        msg.setSentDate (new Date());

        // Create a multi-part to combine the parts
        Multipart mp = new MimeMultipart();
        
        // Create and fill part one
        MimeBodyPart mbp1 = new MimeBodyPart();

        boolean usingTemplate = false;
        String templateMimeType = null;
        
        // The Util session is used for the Content Engine reads. It is separate from the mail
        // Session.
        // if a non-null template was given, translate the variables in the template with the supplied values 
        if ((templateAtt != null) && !(templateAtt.toString().equals ("||0|0||")))
        {
            // Recorded so the link-appending step below knows to keep the template's content type.
            usingTemplate = true;

            // apply the template
            try
            {
                // Of the returned array, index 1 is used as the MIME type and index 2 as the
                // template text.
                String [] contentArr = Util.getContent (templateAtt, Util.getSession ());
                templateMimeType = contentArr [1];
                body = contentArr [2];

                for (int i=0; i < templateVals.length; i++)
                {
                    // "$1" is replaced by templateVals[0], "$2" by templateVals[1], and so on. A
                    // digit may not follow, so "$10" is left to its own pass; values are literal.
                    body = body.replaceAll ("\\$" + (i + 1) + "(?![0-9])", Matcher.quoteReplacement (templateVals [i]));
                }

                // set the template data as the main attachment data
                mbp1.setDataHandler (new DataHandler (new ByteArrayDataSource (body, templateMimeType)));
                // set the template's mime type
                mbp1.setText (body);
                // The header is set after setText because setText marks the part as plain text;
                // this restores the template's type, such as text/html.
                mbp1.setHeader ("Content-Type", templateMimeType);
            }
            catch (Exception e)
            {
                // Any failure while reading or filling the template ends the send here, before any
                // attachment is processed.
                String message = new StringBuffer ("Failure applying template. ")
                                            .append ("Original message: ")
                                            .append (e.getMessage ()).toString ();
                throw new Exception (message);
            }
        }
        else
        {
            // Without a template the body goes out as plain text.
            mbp1.setText (body);
        }
        
        // The body is always the first part; attachment parts, if any, follow in array order.
        mp.addBodyPart (mbp1);
        

        // add each attachment as a separate part or as a link appended
        // to "body".
        if ((att != null) && (att.length > 0))
        {
            try
            {
                for (int i = 0; i < att.length; i++)
                {
                    // In link mode no parts are added; each attachment's link is appended to body
                    // and the first part is rewritten, so with two attachments the body gets two
                    // links in order.
                    if (sendAsUrl)
                    {
                        String url = Util.getURLFromAtt (att [i], workplaceUrl, Util.getSession ());
                        // usingTemplate is tested first, so templateMimeType is only read when a
                        // template set it.
                        if (usingTemplate && templateMimeType.startsWith ("text/html"))
                        {
                            body = new StringBuffer ().append (body).append ("<p>" )
                                                          .append ("<a href=\"" )
                                                          .append (url)
                                                          .append ("\">")
                                                          .append (att [i].getAttachmentName())
                                                          .append ("</a>").toString();
                        }
                        else
                        {
                            body = new StringBuffer ().append (body).append ("\n\n" )
                                                          .append (att [i].getAttachmentName())
                                                          .append (": ").append (url).toString();
                        }
                        mbp1.setText (body);
                        // Needed again because the setText call above resets the content type to
                        // plain text.
                        if (usingTemplate)
                            mbp1.setHeader ("Content-Type", templateMimeType);
                    }
                    else
                    {
                        // Each attachment's stream is read fully into memory and attached under
                        // the filename and MIME type the stream reports.
                        MimeBodyPart mbp2 = new MimeBodyPart();
                        TransportInputStream tis = Util.getInputStreamFromAtt (att [i],Util.getSession ());
                        ByteArrayDataSource ds =  new ByteArrayDataSource(tis,tis.getMimeType());
                        mbp2.setDataHandler (new DataHandler(ds));
                        mbp2.setFileName(tis.getFilename());
                        mp.addBodyPart(mbp2);
                    }
                }
            }
            catch (Exception e)
            {
                String message = new StringBuffer ("Could not add attachments to email. ")
                                            .append ("Original message: ")
                                            .append (e.getMessage()).toString();
                throw new Exception (message);
            }
        }

        // Add the Multipart to the message
        msg.setContent (mp);

        try
        {
            // Uses the host and port placed in the session properties above.
            Transport.send (msg);
        }
        catch (Exception e)
        {
            String message = new StringBuffer ("Could not send email. ")
                                        .append ("Original message: ")
                                        .append (e.getMessage()).toString();
            throw new Exception (message);
        }
    }

    /**
     * Plain-text message with no attachments or template.
     */
    public void sendMail(String smtpHostExpr, String from, String to, String subject, String body)
        throws Exception
    {
        sendMail (smtpHostExpr, from, to, subject, body, null, false, null, null, null);
    }

    /**
     * Plain-text message with each attachment as its own file part.
     */
    public void sendMailAttachment(String smtpHostExpr, String from, String to, String subject, String body,
                             VWAttachment [] att)
        throws Exception
    {
        sendMail (smtpHostExpr, from, to, subject, body, att, false, null, null, null);
    }

    /**
     * Body built from the template document and its values; no attachments.
     */
    public void sendMailTemplate(String smtpHostExpr, String from, String to, String subject, VWAttachment template,
                           String [] templateVals)
        throws Exception
    {
        sendMail (smtpHostExpr, from, to, subject, null, null, false, null, template, templateVals);
    }

    /**
     * Template body plus each attachment as a file part.
     */
    public void sendMailTemplateAttachment(String smtpHostExpr, String from, String to, String subject,
                                           VWAttachment template, String [] templateVals,
                                           VWAttachment [] att)
        throws Exception
    {
        sendMail (smtpHostExpr, from, to, subject, null, att, false, null, template, templateVals);
    }

    /**
     * Template body with a link to each attachment appended, built from workplaceUrl.
     */
    public void sendMailTemplateURL(String smtpHostExpr, String from, String to, String subject,
                                    VWAttachment template, String [] templateVals,
                                    VWAttachment [] att, String workplaceUrl)
        throws Exception
    {
        sendMail (smtpHostExpr, from, to, subject, null, att, true, workplaceUrl, template, templateVals);
    }

    public void sendMailURL(String smtpHostExpr, String from, String to, String subject, String body,
                             VWAttachment [] att, String workplaceUrl)
        throws Exception
    {
        // Plain-text body with a "name: url" line appended for each attachment.
        sendMail (smtpHostExpr, from, to, subject, body, att, true, workplaceUrl, null, null);
    }

     /**
      * Sample run with no attachments, so only the body part is sent.
      */
     public static void main(String[] args ){
     try{
        MailOperations2 mo = new MailOperations2();
        mo.sendMailAttachment("smtp.example", "user", "user@company.example", "test", "hhheeelloo", null);
     }catch(Exception ex){
     ex.printStackTrace();
     }

    }
}
