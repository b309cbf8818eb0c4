/*
 * Builds a PDF in memory with iText and acts as its own page-event listener to stamp a running
 * "page / total" number at the bottom right of each page. The order of calls matters: construct,
 * call setHeaderFooter (which sets header and footer and then opens the document), add content,
 * then call outByteArrayToResponse, which closes the document and sends the buffered bytes. Add,
 * AddText and AddNullLine do nothing while the document is not open. The template tpl is created
 * at open, placed on every page at page end, and filled with the total only at close.
 */
package poss.client.report;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

/**
 * @function 实现生成PDF文件，加入页眉页脚
 */
public class POSSReportPDFDom extends PdfPageEventHelper {
	public static final int ALIGN_UNDEFINED = -1;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFIED = 3;
    public static final int ALIGN_TOP = 4;
    public static final int ALIGN_MIDDLE = 5;
    public static final int ALIGN_BOTTOM = 6;
    public static final int ALIGN_BASELINE = 7;
    public static final int ALIGN_JUSTIFIED_ALL = 8; 
	/**
	 * A 60x60 placeholder drawn on each page before the total page count is known; its text is
	 * written once in onCloseDocument and so appears on every page that placed it.
	 */
	public PdfTemplate tpl;
	private Image logoImg;
	private Document doc = new Document(PageSize.A4);
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	/**
	 * The writer streams into buffer, which holds the whole PDF once the document is closed.
	 */
	private PdfWriter writer = PdfWriter.getInstance(doc, buffer);
	private Font fontHeaderFooter, fontTitle;
	private BaseFont fontChinese;

	public POSSReportPDFDom() throws DocumentException, IOException {
		// Registers this object so that the onOpenDocument, onEndPage and onCloseDocument
		// overrides below run for this document.
		writer.setPageEvent(this);
		// 设置汉字字体,同样Lowagie不包含中文字体，需要转换位iText提供的字体
		fontChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H",
				false);
		//创建响应字体
		fontHeaderFooter = new Font(fontChinese, 10.0f, Font.NORMAL);
		fontTitle = new Font(fontChinese, 16.0f, Font.BOLD);
		
	}
	/**
	 * 添加报表标题
	 * @param titleStr
	 * @throws DocumentException
	 */
	public void setTitle(String titleStr) throws DocumentException {
		Paragraph titlePara = new Paragraph(titleStr, fontTitle);
		titlePara.setAlignment(Element.ALIGN_CENTER);
		doc.add(titlePara);
	}

	/**
	 * set page header and footer
	 * @param headerStr
	 * @param footerStr
	 * @param logoPath
	 * @throws Exception
	 */
	public void setHeaderFooter(String headerStr, String footerStr ,String logoPath)
			throws Exception {
		// Header and footer are set on the document before it opens, so this refuses an already
		// open document and opens it itself afterwards.
		if (doc.isOpen()) {
			throw new Exception("页眉页脚的设置一定要在open前设置好!");
		}
		/*
		 * 设置页眉字符串 false 不显示页码
		 */
		HeaderFooter header = new HeaderFooter(new Phrase(headerStr,
				fontHeaderFooter), false);
		header.setBorder(Rectangle.BOTTOM);
		header.setAlignment(Element.ALIGN_RIGHT);
		header.setBorderColor(Color.BLACK);
		
		doc.setHeader(header);
		
		/*
		 * 设置页脚字符串
		 */
		HeaderFooter footer = new HeaderFooter(new Phrase(footerStr,
				fontHeaderFooter), false);
		footer.setAlignment(Element.ALIGN_LEFT);
		footer.setBorderColor(Color.BLACK);
		footer.setBorder(Rectangle.TOP);
		
		doc.setFooter(footer);

		// Opening fires onOpenDocument, which creates tpl; from here on the Add methods start
		// writing content.
		doc.open();
		if(null != logoPath && logoPath.trim().length() > 0 ){
			URL url = new URL(logoPath);
			logoImg= Image.getInstance(url);
			logoImg.scalePercent(50);
			// Places the logo 35 points from the left and 35 below the top edge; on A4 (842 points
			// high) its lower-left corner is at y = 807.
			logoImg.setAbsolutePosition(35, doc.getPageSize().getHeight()-35);
			doc.add(logoImg);
		}
		
	}
	/*
	 * doc.close();
	 */
	private void Close() {
		if (doc.isOpen()) {
			doc.close();
		}
	}
	/**
	 * @function 输出到response流中去
	 * @param response
	 * @throws IOException
	 */
	public void outByteArrayToResponse(HttpServletResponse response)
			throws IOException {
		// Closing first fires onCloseDocument and completes the PDF in buffer before its bytes are
		// read.
		Close();
		DataOutput output = new DataOutputStream(response.getOutputStream());
		byte[] bytes = buffer.toByteArray();

		// The content length is set from the buffered size before the body is written.
		response.setContentLength(bytes.length);
		output.write(bytes);
	}

	/**
	 * Silently ignores the element unless setHeaderFooter has opened the document.
	 */
	public void Add(Element element) throws DocumentException {
		if (doc.isOpen()) {
			doc.add(element);
		}
	}

	/**
	 * 动态添加一段文字
	 * @param str 内容
	 * @param align 位置
	 * @throws DocumentException 
	 */
	public void AddText(String str, int align) throws DocumentException {
		if (doc.isOpen()) {
			Paragraph titlePara = new Paragraph(str, fontHeaderFooter);
			titlePara.setAlignment(align);
			doc.add(titlePara);
		}
	}
	/**
	 * 添加空行
	 * @throws DocumentException
	 */
	public void AddNullLine() throws DocumentException {
		if (doc.isOpen()) {
			Add(new Paragraph("\n"));
		}
	}

	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		try {
			tpl = writer.getDirectContent().createTemplate(60, 60);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
		super.onOpenDocument(writer, doc);
	}

	/**
	 * onEndPage to add the logoImg and the page number
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// Adds the logo again at each page end; any error is printed and does not stop the page
		// number from being drawn.
		if (logoImg != null && doc.isOpen()) {
	         try {
				doc.add(logoImg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		PdfContentByte cb = writer.getDirectContent();
		cb.saveState();

		// Only "n / " is drawn here; the total comes from tpl, placed just to the right, so page 3
		// of 7 reads "3 / 7".
		String text = "" + writer.getPageNumber() + " / ";

		// write the page number in the page footer
		cb.beginText();
		cb.setFontAndSize(fontChinese, 8);
		// On A4 (595 points wide) the text starts at x = 540 and the template at x = 551, both 35
		// points above the bottom.
		cb.setTextMatrix(doc.getPageSize().getWidth() - 55, 35);
		cb.showText(text);
		cb.endText();
		cb.addTemplate(tpl, doc.getPageSize().getWidth() - 44, 35);

		cb.stroke();
		cb.restoreState();
		cb.closePath();

		super.onEndPage(writer, doc);
	}

	/**
	 * @function 关闭文档时写入总页数
	 */
	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		tpl.beginText();
		tpl.setFontAndSize(fontChinese, 8);
		// The writer's page counter at close is reduced by one to give the total; because tpl is
		// shared, this one text shows on every page.
		tpl.showText(Integer.toString(writer.getPageNumber() - 1));
		tpl.endText();
		tpl.closePath();

		super.onCloseDocument(writer, doc);
	}
}
