/*
 * Extends the iText Table with fixed CJK fonts and border styling, which every constructor applies
 * through setStyle. setHeader adds one bold cell per heading and marks those cells as header rows.
 * addRow appends body cells in the normal font, up to a cap of 5000 rows.
 */
package poss.client.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.io.IOException;

public class POSSReportTable extends Table {
	/**
	 * Counts addRow calls, including those past the cap.
	 */
	private int row_count = 0;
	/** POSSReportTable 统一字体 */
	public Font fontTableHead;
	public Font fontTableBody;

	private void setStyle() throws DocumentException, IOException {

		BaseFont fontChinese = BaseFont.createFont("STSongStd-Light",
				"UniGB-UCS2-H", false);
		fontTableHead = new Font(fontChinese, 10.0f, Font.BOLD);
		fontTableBody = new Font(fontChinese, 10.0f, Font.NORMAL);

		super.setAlignment(Element.ALIGN_CENTER);
		super.setAlignment(Element.ALIGN_MIDDLE);
		// A row given fewer strings than the table has columns is completed with empty cells.
		super.setAutoFillEmptyCells(true);
		super.setBorderWidth(1);
		super.setBorderColor(Color.black);
		super.setPadding(1);
		super.setSpacing(0);
		super.setBorder(Rectangle.BOX);

	}

	public POSSReportTable(int columns) throws DocumentException, IOException {
		super(columns);
		setStyle();
	}

	public POSSReportTable(Table table) throws DocumentException, IOException {
		super(table);
		setStyle();
	}

	public POSSReportTable(int columns, int rows) throws DocumentException,
			IOException {
		super(columns, rows);
		setStyle();
	}

	public void setHeader(String[] strs) throws BadElementException {
		for (int i = 0; i < strs.length; i++) {
			Cell h = new Cell(new Paragraph(strs[i], fontTableHead));
			h.setVerticalAlignment(Element.ALIGN_TOP);
			h.setHorizontalAlignment(Element.ALIGN_CENTER);
			// No right edge.
			h.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT);
			h.setBorderWidth(1);
			super.addCell(h);
		}
		// Marks the cells added so far as the table's header rows, so setHeader is to run before
		// any addRow.
		super.endHeaders();
	}

	public void addRow(String lines[]) throws BadElementException {
		row_count++;
		// The counter rises before the check, so calls from the 5001st on add nothing and report
		// no error.
		if (row_count > 5000)
			return;
		for (int i = 0; i < lines.length; i++) {
			Cell cell = new Cell(new Paragraph(lines[i],fontTableBody));
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			super.addCell(cell);
		}

	}

}
