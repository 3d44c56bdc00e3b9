/*
 * Keeps a small XML file, downFile.xml, that maps each download URL to its local temp directory.
 * Each mapping is a File element under the downFile root, with an internetPath attribute and a
 * localPath child. The constructor loads the file, or creates an empty one. Lookups and removals
 * use XPath on the loaded tree. Callers may also add elements to root directly, and must call save
 * to persist any change.
 */
package com.downloader;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class DownloadRecord {
	Document document;
	Element root;
	SAXBuilder builder = new SAXBuilder();
	String recordName = "downFile.xml";
	String recordPath;
	public DownloadRecord(String desDir) {
		// No separator is added, so desDir must end with "/" for the file to land inside it.
		this.recordPath = desDir + recordName;
		File temFile = new File(this.recordPath);    //打开文件
		// If the file is missing and cannot be written, document and root stay null.
		if (!temFile.exists() && !createRecord()) {
			System.out.println("XML文件创建错误，请确认您是否有权限");
		} else {
			// External entities and DTDs are never loaded
			this.builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Returns empty input for every entity, so parsing never reads anything
					// outside the record file.
					return new InputSource(new StringReader(""));
				}
			});
			try {
				String rulString = String.format("file://%s", desDir + recordName);
				this.document = this.builder.build(rulString); //打开指定的XML文件
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
			// If the build failed, the record starts empty; the next save writes it anew.
			if (this.document == null) {
				this.document = new Document(new Element("downFile"));
			}
			this.root = this.document.getRootElement(); //获取根结点
		}
	}
	private boolean createRecord(){
		try {
			Element newRoot = new Element("downFile");
			Document newDoc = new Document(newRoot); //建立工作区间
			writeDocument(newDoc);
			return true;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return false;
	}
	private boolean writeDocument(Document doc){
		try {
			XMLOutputter XMLOut = new XMLOutputter();
			XMLOut.output(doc, new FileOutputStream(this.recordPath));
			return true;
		}
		catch (Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return false;
	}
	public String findLocalPath(String netPath){
		try{
			XPath xpath = XPath.newInstance("//File[@internetPath=$netPath]");
			xpath.setVariable("netPath", netPath);
			List list = xpath.selectNodes(this.document);
			// Only a single match counts; zero or duplicate entries for one URL both yield null.
			if(list.size() == 1){
				return ((Element)list.get(0)).getChildText("localPath");
			}
		}
		catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return null;
	}
	public boolean save(){
		try {
			XMLOutputter XMLOut = new XMLOutputter();
			// Writes just the root element rather than the whole Document; the constructor
			// re-parses it on the next load.
			XMLOut.output(this.root, new FileOutputStream(this.recordPath));
			return true;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return false;
	}
	public boolean removeEntry(String netPath){
		try{
			XPath xpath = XPath.newInstance("//File[@internetPath=$netPath]");
			xpath.setVariable("netPath", netPath);
			// The leading "//" searches the whole document even though the context node is root.
			List list = xpath.selectNodes(this.root);
			if(list.size() == 1){
				// Entries are added as direct children of root, so removeContent on root detaches
				// them.
				this.root.removeContent((Element)list.get(0));
				return true;
			}
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return false;
	}
}
