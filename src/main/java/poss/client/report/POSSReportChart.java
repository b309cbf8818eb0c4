/*
 * Renders a line chart as a PNG and wraps it as an iText Image for placing in a PDF. Callers first
 * store series keys, category keys and a value matrix through the setters, or let
 * createThreeCategoryChart store a fixed sample. They then call CreateChart, which builds the
 * dataset from those fields via createCategoryDataset, styles the plot, writes the PNG into the
 * caller's stream and reads it back. The dataset field is replaced each time a dataset is built.
 */
package poss.client.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class POSSReportChart {

	/**
	 * Used for the domain axis label, the domain tick labels and the range axis label.
	 */
	Font PLOT_FONT = new Font("宋体", Font.BOLD, 15);
	public String rowKeys[];
	public String columnKeys[];
	/**
	 * Indexed [row][column]: datas[r][c] is the value of series rowKeys[r] at category
	 * columnKeys[c].
	 */
	public double datas[][];
	public CategoryDataset dataset;

	/**
	 * 画折线图
	 * @param resultList 結果集
	 * @param chartbyte ByteArrayOutputStream
	 * @return Image
	 */
	@SuppressWarnings("deprecation")
	public Image CreateChart(List<Object> resultList,
			ByteArrayOutputStream chartbyte) {
		// Stays null and is returned as null if writing the PNG or building the Image fails, since
		// each exception is only printed.
		Image chartimage = null;
		// The dataset comes from createCategoryDataset, built from what setRowKeys, setColumnKeys
		// and setDatas set.
		JFreeChart chart = ChartFactory.createLineChart("消息模块", "地区", "数量",
				createCategoryDataset(), PlotOrientation.VERTICAL, true,// 显示示例
				false, false);
		chart.getTitle().setFont(new Font("黑体", Font.BOLD, 20));
		chart.getLegend().setItemFont(new Font("黑体", Font.PLAIN, 10));
		// 设置图的背景色
		chart.setBackgroundPaint(new Color(192, 228, 106));
		// ******************************************************************
		// 用于获取一个CategoryPlot的方法
		CategoryPlot plot = chart.getCategoryPlot();
		// Integer tick units keep the count axis from showing fractional steps such as 2.5.
		NumberAxis number = (NumberAxis) plot.getRangeAxis();
		number.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// ******************************************************************
		// 获取横轴
		CategoryAxis categoryAxis = plot.getDomainAxis();
		// 设置横轴显示样式
		categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		plot.getDomainAxis().setLabelFont(PLOT_FONT);
		plot.getDomainAxis().setTickLabelFont(PLOT_FONT);
		plot.getRangeAxis().setLabelFont(PLOT_FONT);
		plot.setBackgroundPaint(Color.WHITE);
		// 获取y刻度线
		plot.setRangeGridlinePaint(Color.RED);
		plot.setRangeGridlinesVisible(true);
		// 获取x刻度线
		plot.setDomainGridlinePaint(Color.RED);
		plot.setDomainGridlinesVisible(true);
		// 設置沒有檔案時顯示字
		plot.setNoDataMessage("暂无数据显示");
		plot.setNoDataMessageFont(new Font("黑体", Font.BOLD, 20));
		// 获取折线渲染器
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot
				.getRenderer();

		BasicStroke realLine = new BasicStroke(2.0f);// 设置实线
		// 虚线可见
		float dr[] = { 8.0f };
		// A 2-unit-wide stroke whose single-entry dash array gives 8 units drawn and 8 units
		// skipped, starting 0.5 units into the pattern.
		BasicStroke brokenLine = new BasicStroke(2.0f,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 8f, dr, 0.5f);
		// 这里需要列出全部有多少种数据
		renderer.setSeriesStroke(1, brokenLine);
		// Series 1 and 3 are dashed and series 2 is solid, while series 0 and any series from
		// index 4 on keep the renderer's default stroke.
		renderer.setSeriesStroke(2, realLine);
		renderer.setSeriesStroke(3, brokenLine);
		try {
			// Writes a 500x400 PNG into chartbyte and then reads back everything the stream holds,
			// so the stream should be empty on entry for the bytes to form one image.
			ChartUtilities.writeChartAsPNG(chartbyte, chart, 500, 400);
			chartimage = Image.getInstance(chartbyte.toByteArray());
			chartimage.setAlignment(Image.MIDDLE);
			chartimage.scalePercent(100);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return chartimage;
	}

	/**
	 * 创建CategoryDataset,必须先调用setRowKeys,setColumnKeys,setDatas
	 * 
	 * @return
	 */
	private CategoryDataset createCategoryDataset() {
		// All three arrays are needed; if any is null an empty dataset is used and the plot shows
		// its no-data message instead of lines.
		if (rowKeys != null && columnKeys != null && datas != null) {
			dataset = DatasetUtilities.createCategoryDataset(rowKeys,
					columnKeys, datas);
		} else {
			dataset = new DefaultCategoryDataset();
		}
		return dataset;
	}

	/**
	 * 創建原始數據
	 * 
	 * @return
	 */
	public CategoryDataset createThreeCategoryChart() {
		// Fixed sample of three series over five categories, so datas[0][1] = 766 is the first
		// series at the second category.
		double datas[][] = new double[][] {
				{ 672, 766, 223, 540, 126 },
				{ 325, 521, 210, 340, 106 },
				{ 332, 256, 523, 240, 526 } };
		String rowKeys[] = new String[] { "苹果", "梨子", "葡萄" };
		String columnKeys[] = new String[] { "北京", "上海", "广州", "成都", "深圳" };
		// Stores the local arrays through the setters so that createCategoryDataset, and any later
		// CreateChart, read them from the fields.
		setRowKeys(rowKeys);
		setColumnKeys(columnKeys);
		setDatas(datas);
		return createCategoryDataset();
	}

	public String[] getRowKeys() {
		return rowKeys;
	}

	/**
	 * Keeps the caller's array reference as given, so later changes to that array show up in the
	 * next chart.
	 */
	public void setRowKeys(String[] rowKeys) {
		this.rowKeys = rowKeys;
	}

	public String[] getColumnKeys() {
		return columnKeys;
	}

	public void setColumnKeys(String[] columnKeys) {
		this.columnKeys = columnKeys;
	}

	public double[][] getDatas() {
		return datas;
	}

	public void setDatas(double[][] datas) {
		this.datas = datas;
	}

}
