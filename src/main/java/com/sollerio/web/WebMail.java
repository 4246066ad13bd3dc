/*
 * Builds and sends one email over SMTP with JavaMail. Callers set the server, account, addresses,
 * subject, body and attachments through setters, then call sendMail, which returns 0 on success or
 * 1 on failure and leaves a status string readable through getMessage. setUser and setSmtp derive
 * the sender address and display name from each other. sendMail has getMessage assemble a
 * multipart message holding each queued attachment followed by the body, then adds recipients,
 * connects with the account credentials and sends. Settings and attachments stay on the instance
 * across sends until changed or cleared.
 */
package com.sollerio.web;

import com.sollerio.encrypt.Base64;
import com.sun.mail.smtp.SMTPTransport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class WebMail {
  
	private String smtp = null; // 发件人邮件服务器
	private String user = null; // 发件人邮件帐户
	private String upwd; // 邮件帐户密码
	private String subject; // 邮件主题
	private String sendUser = null;
	private String fromto = null;
	private String mailto = null; // 邮件收件人地址
	private String mailcc = null;
	private String mailbcc = null;
	private String mailContent; // 邮件内容
	private boolean replay;
	/**
	 * Holds File or ByteArrayDataSource objects in insertion order; setMailContent treats anything
	 * that is not a ByteArrayDataSource as a File.
	 */
	private Vector filePart; // 邮件的附件集合
	private boolean html = false; // 默认为纯文件邮件

	/**
	 * Holds the recipient list plus ":ok" after a successful send, or an error prefix followed by
	 * the exception text.
	 */
	private String message; // 邮件运行的消息

	private boolean isSSL;

	/**
	 * 默认邮件构造器：默认端口25不启用SSL的smtp协议
	 * 
	 */
	public WebMail() {
		filePart = new Vector();
	}

	/**
	 * 设置是否启用SSL方式
	 * 
	 * @param isSSL
	 *            设置true为启用
	 */
	public void setSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}

	/**
	 * 设置是否需要回执信息
	 * 
	 * @param replay
	 */
	public void setReplay(boolean replay) {
		this.replay = replay;
	}

	/**
	 * Adds one body part per queued attachment to mp, then fills mbp2 with the text. The caller
	 * adds mbp2 afterwards, so the body comes after all attachments.
	 */
	private void setMailContent(Multipart mp, MimeBodyPart mbp2)
			throws MessagingException {
		for (int x = 0; x < filePart.size(); x++) {
			// 邮件附件
			MimeBodyPart mbp1 = new MimeBodyPart();

			Object obj = filePart.get(x);
			if (obj instanceof ByteArrayDataSource) {
				mbp1.setDataHandler(new DataHandler(
						(ByteArrayDataSource) obj));
				// 文件名
				mbp1
						.setFileName(((ByteArrayDataSource) obj).getName());
			} else {
				// 文件
				FileDataSource fds = new FileDataSource((File) obj);
				mbp1.setDataHandler(new DataHandler(fds));
				// 文件名
				mbp1.setFileName(((File) obj).getName());
			}
			mp.addBodyPart(mbp1);
			mbp1 = null;
		}
		// 邮件的HTML内容
		if (html) {
			// HTML 格式内容
			StringBuffer sb = new StringBuffer();
			// Content that starts with <html>, in any letter case, is sent as it is; anything else
			// is wrapped in a minimal page titled WEB-MAIL.
			if (mailContent.toLowerCase().startsWith("<html>")) {
				sb.append(mailContent);
			} else {
				sb.append("<HTML>\n");
				sb.append("<HEAD>\n");
				sb.append("<TITLE>\n");
				sb.append("WEB-MAIL\n");
				sb.append("</TITLE>\n");
				sb.append("</HEAD>\n");
				sb.append("<BODY>\n");
				sb.append(mailContent);
				sb.append("\n");
				sb.append("</BODY>\n");
				sb.append("</HTML>\n");
			}
			mbp2.setDataHandler(new DataHandler(new ByteArrayDataSource(sb
					.toString(), "text/html")));
			sb = null;
		} else {
			mbp2.setText(mailContent);
		}
		mbp2 = null;
		mp = null;
	}

	/**
	 * 设置邮件信息
	 * 
	 * @param mailContent
	 */
	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	/**
	 * 获取发送邮件的消息信息
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置邮件服务器
	 * 
	 * @param smtp
	 */
	public void setSmtp(String smtp) {
		this.smtp = smtp;
		if (this.fromto == null && this.user != null) {
			if (this.user.indexOf("@") == -1)
				this.fromto = user + "@"
						+ smtp.substring(smtp.indexOf(".") + 1);
			else
				this.fromto = user;
			// The plain user name becomes the display name only if none was set before.
			if (this.sendUser == null)
				this.sendUser = user;
		}
	}

	/**
	 * 设置发件人的用户名称
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
		// Repeats the derivation in setSmtp, so either call order yields the same sender address.
		if (this.fromto == null && this.smtp != null) {
			if (user.indexOf("@") == -1)
				this.fromto = user + "@"
						+ this.smtp.substring(this.smtp.indexOf(".") + 1);
			else
				this.fromto = user;
			if (this.sendUser == null)
				this.sendUser = user;
		}
	}

	/**
	 * 设置发件人的用户密码
	 * 
	 * @param upwd
	 */
	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}

	/**
	 * 设置邮件的主题
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 设置邮件发件人名称
	 * 
	 * @param sendUser
	 */
	public void setSendUser(String sendUser) {
		try {
			// Stores the name as an RFC 2047 encoded word using the GB2312 charset and B encoding,
			// so the From header carries non-ASCII names in ASCII form.
			this.sendUser = " =?gb2312?B?"
					+ new String(Base64.encode(sendUser.getBytes("GB2312")))
					+ "?= ";
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * 设置发件人地址
	 * 
	 * @param fromto
	 */
	public void setFromto(String fromto) {
		this.fromto = fromto;
	}

	/**
	 * 发送邮件信息
	 * 
	 * @return 0：发送成功 1：发送失败
	 */
	public int sendMail() {
		try {
			String sUserMail = fromto;
			// The mail settings are written into the JVM-wide system properties, and that same
			// object backs the session.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", this.smtp);
			// SSL selects the smtps protocol, which uses its own auth key; the same flag chooses
			// the transport below.
			if (this.isSSL)
				props.put("mail.smtps.auth", "true");
			else
				props.put("mail.smtp.auth", "true");
			props.put("mail.mime.charset", "GB2312");
			Session session = Session.getInstance(props);
			session.setDebug(false);
			SMTPTransport t = (SMTPTransport) session.getTransport(isSSL ? "smtps" : "smtp");
			Message msg = getMessage(session, sUserMail);
			// getMessage has already stored the failure text in message.
			if (msg == null)
				return 1;
			try {
				// 设置收件人
				InternetAddress[] recipients = InternetAddress.parse(mailto,
						false);
				msg.setRecipients(Message.RecipientType.TO, recipients);

				if (this.mailcc != null) {
					recipients = InternetAddress.parse(mailcc, false);
					msg.setRecipients(Message.RecipientType.CC, recipients);
				}
				if (this.mailbcc != null) {
					recipients = InternetAddress.parse(mailbcc, false);
					msg.setRecipients(Message.RecipientType.BCC, recipients);
				}
				t.connect(smtp, user, upwd);
				// getAllRecipients returns the TO, CC and BCC addresses together, so every one of
				// them is passed to the server.
				t.sendMessage(msg, msg.getAllRecipients());
				t.close();
				this.message = mailto + (mailcc != null ? "," + mailcc : "")
						+ (mailbcc != null ? "," + mailbcc : "") + ":ok";
			} catch (Exception e) {
				this.message = "Error >>> " + mailto + ":" + e.toString();
				return 1;
			} finally {
				// Closing again here covers the failure paths; any error from a second close is
				// ignored.
				try {
					t.close();
				} catch (Exception e) {
				}
				t = null;
				msg = null;
				props = null;
			}
			return 0;
		} catch (Exception e) {
			// Catches failures that happen before the message exists, such as obtaining the
			// transport.
			this.message = "Error >>> SenderMail:" + e.toString();
			return 1;
		}
	}

	/**
	 * 添加邮件附件信息: 文件
	 * 
	 * @param filePart
	 * @throws FileNotFoundException
	 */
	public void addFilePart(String filePart) throws FileNotFoundException {
		File f = new File(filePart);
		// Only existence is checked here; the file is read when sendMail builds the message.
		if (f.exists()) {
			this.filePart.add(f);
			f = null;
		} else {
			f = null;
			throw new FileNotFoundException("文件不存在！");
		}
	}

	/**
	 * 添加邮件附件信息: byte数组
	 * 
	 * @param filePart
	 * @throws FileNotFoundException
	 */
	public void addFilePart(String name, byte[] filePart, String mimeType)
			throws FileNotFoundException {
		// Rejects null or empty data and a null name with FileNotFoundException.
		if (filePart != null && filePart.length > 0 && name != null) {
			ByteArrayDataSource bads = new ByteArrayDataSource(filePart,
					mimeType);
			bads.setName(name);
			this.filePart.add(bads);
			bads = null;
		} else {
			throw new FileNotFoundException("附件不存在！");
		}
	}

	/**
	 * 添加邮件附件信息: byte数组
	 * 
	 * @param name
	 * @param filePart
	 * @throws FileNotFoundException
	 */
	public void addFilePart(String name, byte[] filePart)
			throws FileNotFoundException {
		if (filePart != null && filePart.length > 0 && name != null) {
			ByteArrayDataSource bads = new ByteArrayDataSource(filePart);
			bads.setName(name);
			this.filePart.add(bads);
			bads = null;
		} else {
			throw new FileNotFoundException("附件不存在！");
		}
	}

	/**
	 * 清除所有附件信息
	 */
	public void clearFilePart() {
		this.filePart.clear();
	}

	/**
	 * 设置邮件收件人地址
	 * 
	 * @param mailto
	 */
	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	/**
	 * 设置邮件抄送地址
	 * 
	 * @param mailcc
	 */
	public void setMailcc(String mailcc) {
		this.mailcc = mailcc;
	}

	/**
	 * 设置邮件密送地址
	 * 
	 * @param mailbcc
	 */
	public void setMailbcc(String mailbcc) {
		this.mailbcc = mailbcc;
	}

	private Message getMessage(Session session, String sFromMailUser) {
		Message msg = new MimeMessage(session);
		try {
			// The From value joins the display name with the sender address in angle brackets.
			msg
					.setFrom(new InternetAddress(this.sendUser + "<"
							+ sFromMailUser + ">"));
			// When a receipt is requested, this header asks the recipient's client to notify the
			// sender address.
			if (this.replay)
				msg.setHeader("Disposition-Notification-To", sFromMailUser);
			msg.setSubject(subject);
			msg.setHeader("X-Mailer", "EMail");
			msg.setSentDate(new Date());// 邮件头的发送日期日信息
			Multipart mp = new MimeMultipart();
			MimeBodyPart mbp2 = new MimeBodyPart();
			setMailContent(mp, mbp2);
			mp.addBodyPart(mbp2);
			msg.setContent(mp);
			mbp2 = null;
			mp = null;
			return msg;
		} catch (Exception e) {
			// Failures are reported through message and a null return, which sendMail turns into
			// 1.
			this.message = e.toString();
			return null;
		}
	}

	/**
	 * 判断是否是发送HTML格式的邮件，默认为否（false）
	 * 
	 * @return
	 */
	public boolean isHtml() {
		return html;
	}

	/**
	 * 设置邮件是否为发送HTML格式邮件
	 * 
	 * @param html
	 */
	public void setHtml(boolean html) {
		this.html = html;
	}
}
