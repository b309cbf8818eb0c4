/*
 * Builds a PDF with POSSReportPDFDom (header and footer, title, text, a 60-row table and a chart
 * image), writes it to a mocked response and reads it back with PdfReader to check the page text.
 * A second test checks that a chart with no data still renders.
 */
package poss.client.report;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

public class ReportTest {
	@Test
	void pdfWithTableAndChartToTheResponse() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		HttpServletResponse response = mock(HttpServletResponse.class);
		// Collects the bytes written to the response; isReady and an empty listener fill in the
		// abstract methods.
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				sent.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		});

		POSSReportPDFDom pdf = new POSSReportPDFDom();
		// Text added before setHeaderFooter does not reach the PDF, and a second setHeaderFooter
		// call throws.
		pdf.AddText("not yet open", POSSReportPDFDom.ALIGN_LEFT);
		pdf.setHeaderFooter("Monthly report", "POSS", null);
		assertThrows(Exception.class, () -> pdf.setHeaderFooter("again", "", null));
		pdf.setTitle("Messages by region");
		pdf.AddText("Counted at the end of the month", POSSReportPDFDom.ALIGN_CENTER);
		pdf.AddNullLine();
		POSSReportTable table = new POSSReportTable(2);
		table.setHeader(new String[] { "Region", "Count" });
		// Sixty rows are enough to push the document to at least two pages.
		for (int i = 0; i < 60; i++)
			table.addRow(new String[] { "Region " + i, String.valueOf(i) });
		pdf.Add(table);

		POSSReportChart chart = new POSSReportChart();
		chart.setRowKeys(new String[] { "SMS", "Mail" });
		chart.setColumnKeys(new String[] { "North", "South" });
		chart.setDatas(new double[][] { { 11, 12 }, { 21, 22 } });
		Image image = chart.CreateChart(null, new ByteArrayOutputStream());
		assertNotNull(image);
		assertEquals(2, chart.dataset.getRowCount());
		assertEquals(22.0, chart.dataset.getValue("Mail", "South").doubleValue());
		pdf.Add(image);
		pdf.outByteArrayToResponse(response);

		byte[] bytes = sent.toByteArray();
		// The declared content length must equal the bytes actually written.
		verify(response).setContentLength(bytes.length);
		PdfReader reader = new PdfReader(bytes);
		int pages = reader.getNumberOfPages();
		assertTrue(pages >= 2);
		String first = text(reader, 1);
		assertTrue(first.contains("(Monthly report)Tj") && first.contains("(POSS)Tj") && first.contains("(Region 0)Tj"), first);
		assertFalse(first.contains("not yet open"));
		// Each page shows "n / " in its own content, while the total appears in a form XObject,
		// which is why text() also reads the forms.
		assertTrue(first.contains("(1 / )Tj") && first.contains("(" + pages + ")Tj"), first);
		assertTrue(text(reader, pages).contains("(" + pages + " / )Tj"));
	}

	/**
	 * The text operators of the page and of its forms (the page count), with the two-byte CJK
	 * font's zero bytes dropped.
	 */
	private static String text(PdfReader reader, int page) throws Exception {
		// ISO-8859-1 maps each byte to one char, so the raw content bytes survive as searchable
		// text.
		StringBuilder sb = new StringBuilder(new String(reader.getPageContent(page), "ISO-8859-1"));
		PdfDictionary xobjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		for (PdfName name : xobjects.getKeys()) {
			PRStream stream = (PRStream) PdfReader.getPdfObject(xobjects.get(name));
			if (PdfName.FORM.equals(stream.getAsName(PdfName.SUBTYPE)))
				sb.append(new String(PdfReader.getStreamBytes(stream), "ISO-8859-1"));
		}
		return sb.toString().replace("\0", "");
	}

	@Test
	void chartWithoutDataIsEmpty() {
		POSSReportChart chart = new POSSReportChart();
		assertNotNull(chart.CreateChart(null, new ByteArrayOutputStream()));
		// With no data, CreateChart still returns an image, and the dataset has no rows.
		assertEquals(0, chart.dataset.getRowCount());
	}
}
