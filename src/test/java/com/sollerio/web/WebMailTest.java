/*
 * Sends mail through WebMail to an in-process GreenMail SMTP server and inspects what arrives. It
 * checks the subject, sender name, CC, attachment and body parts, the HTML wrapping, and the error
 * result on a bad password.
 */
package com.sollerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class WebMailTest {
	GreenMail smtp;

	@Before
	public void start() {
		// Port 0 with dynamicPort takes a free port, published as the mail.smtp.port system
		// property for the send; stop() clears it again.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		smtp.start();
		smtp.setUser("sender@localhost", "sender", "secret");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
	}

	@After
	public void stop() {
		smtp.stop();
		System.clearProperty("mail.smtp.port");
	}

	/**
	 * Shared settings: a sender account on the test server, one recipient and a subject; each test
	 * adds content and parts.
	 */
	WebMail mail(String password) {
		WebMail m = new WebMail();
		m.setFromto("sender@localhost");
		m.setSmtp("127.0.0.1");
		m.setUser("sender");
		m.setUpwd(password);
		m.setSendUser("张三");
		m.setMailto("to@localhost");
		m.setSubject("Report");
		return m;
	}

	@Test
	public void sendsTextAndAttachments() throws Exception {
		File f = File.createTempFile("att", ".txt");
		FileWriter w = new FileWriter(f);
		w.write("file part");
		w.close();
		WebMail m = mail("secret");
		m.setMailcc("cc@localhost");
		m.setMailContent("plain body");
		m.addFilePart(f.getPath());
		m.addFilePart("data.bin", new byte[] { 1, 2, 3 });
		// sendMail returns 0 on success; getMessage is shown if it does not.
		assertEquals(m.getMessage(), 0, m.sendMail());

		MimeMessage[] got = smtp.getReceivedMessages();
		// One copy is stored per recipient, so To and Cc give two messages.
		assertEquals(2, got.length);
		MimeMessage msg = got[0];
		assertEquals("Report", msg.getSubject());
		assertEquals("张三", ((InternetAddress) msg.getFrom()[0]).getPersonal());
		assertEquals("cc@localhost", msg.getRecipients(Message.RecipientType.CC)[0].toString());
		Multipart mp = (Multipart) msg.getContent();
		// File parts come first, in the order added, and the text body comes last.
		assertEquals(3, mp.getCount());
		assertEquals(f.getName(), mp.getBodyPart(0).getFileName());
		assertEquals("file part", mp.getBodyPart(0).getContent());
		Part bin = mp.getBodyPart(1);
		assertEquals("data.bin", bin.getFileName());
		byte[] b = new byte[3];
		bin.getInputStream().read(b);
		assertEquals("[1, 2, 3]", java.util.Arrays.toString(b));
		assertEquals("plain body", mp.getBodyPart(2).getContent());
	}

	@Test
	public void sendsHtml() throws Exception {
		WebMail m = mail("secret");
		m.setHtml(true);
		m.setMailContent("<b>你好</b>");
		assertEquals(m.getMessage(), 0, m.sendMail());
		Part body = ((Multipart) smtp.getReceivedMessages()[0].getContent()).getBodyPart(0);
		assertTrue(body.getContentType(), body.isMimeType("text/html"));
		// HTML content is expected to arrive wrapped in a BODY element.
		assertTrue((String) body.getContent(), ((String) body.getContent()).contains("<BODY>") && ((String) body.getContent()).contains("<b>你好</b>"));
	}

	@Test
	public void wrongPasswordFails() {
		WebMail m = mail("wrong");
		m.setMailContent("x");
		// A rejected login returns 1 with the authentication error in the message, and nothing is
		// delivered.
		assertEquals(1, m.sendMail());
		assertTrue(m.getMessage(), m.getMessage().contains("Authentication"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
