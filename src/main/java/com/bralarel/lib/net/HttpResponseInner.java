/*
 * An Apache HttpClient response whose status line and entity are read from its own fields instead
 * of the ones stored by the base class. A caller can therefore build a complete response from
 * plain values through the setters. getStatusLine and getEntity return new anonymous views on each
 * call, and these views read the fields only when asked, so a setter called later is seen through
 * a view obtained earlier. The body is held as a String, which URSyncHttpClient reads directly
 * through getContentInner.
 */
package com.bralarel.lib.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.ReasonPhraseCatalog;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpResponseInner extends BasicHttpResponse {
	
	public static Logger logger = LoggerFactory
			.getLogger(HttpResponseInner.class);
	//StatusLine
	private int statusCodeInner = 404;
	/**
	 * Every constructor overwrites these defaults, so status code, reason and version come from
	 * the constructor arguments until a setter changes them.
	 */
	private String reasonPhraseInner = "OK";
	private ProtocolVersion protocolVersionInner = new ProtocolVersion("HTTP",1,1);
	
	//HttpEntity  
	private String contentInner = "";  
	/**
	 * The entity flags and length are reported exactly as set and are not derived from
	 * contentInner. contentLengthInner stays 0 unless setContentLengthInner is called, whatever
	 * the length of the body.
	 */
	private boolean streamingInner;
    private boolean repeatableInner;
    private boolean chunkedInner;
    private long contentLengthInner;
    
    /**
     * Content-Type header parts stay null until set; the entity's header view returns them
     * unchanged.
     */
    private String contentTypeValue;
    private String contentTypeName;
    private HeaderElement[] contentTypeElements;
    
    
    private String contentEncodingValue;
    private String contentEncodingName;
    private HeaderElement[] contentEncodingElements;
    
    
	/**
	 * Each constructor passes its arguments to BasicHttpResponse and also copies the status code,
	 * reason and version into the inner fields, which are what getStatusLine reports.
	 */
	public HttpResponseInner(StatusLine statusline, ReasonPhraseCatalog catalog,
			Locale locale) {
		super(statusline, catalog, locale);
		this.protocolVersionInner = statusline.getProtocolVersion();
		this.statusCodeInner = statusline.getStatusCode();
		this.reasonPhraseInner = statusline.getReasonPhrase();
	}

	public HttpResponseInner(StatusLine statusline) {
		super(statusline);
		this.protocolVersionInner = statusline.getProtocolVersion();
		this.statusCodeInner = statusline.getStatusCode();
		this.reasonPhraseInner = statusline.getReasonPhrase();
	}

	public HttpResponseInner(ProtocolVersion ver, int code, String reason) {
		super(ver, code, reason);
		this.protocolVersionInner = ver;
		this.statusCodeInner = code;
		this.reasonPhraseInner = reason;
	}
	
	/**
	 * Replaces the base status line: the inner setters change what this returns, while the status
	 * stored in the base class stays as it was constructed.
	 */
	@Override
	public StatusLine getStatusLine() {
		return new StatusLine(){

			@Override
			public int getStatusCode() {
				return statusCodeInner;
			}

			@Override
			public String getReasonPhrase() {
				return reasonPhraseInner;
			}

			@Override
			public ProtocolVersion getProtocolVersion() {
				return protocolVersionInner;
			}

		};
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public HttpEntity getEntity() {
		return new HttpEntity(){

			@Override
			public boolean isStreaming() {
				return streamingInner;
			}

			@Override
			public boolean isRepeatable() {
				return repeatableInner;
			}

			@Override
			public boolean isChunked() {
				return chunkedInner;
			}

			@Override
			public Header getContentType() {
				return getHeader();
			}

			@Override
			public long getContentLength() {
				return contentLengthInner;
			}

			@Override
			public Header getContentEncoding() {
				return getHeaderEncoding();
			}

			@Override
			public InputStream getContent() throws IOException,
					IllegalStateException {
				// Each call makes a new stream over the body's bytes in the platform default
				// charset, so the content can be read again whatever isRepeatable reports.
				InputStream in_nocode = new ByteArrayInputStream(contentInner.getBytes());  
				return in_nocode;
			}

			@Override
			public void writeTo(OutputStream outstream) throws IOException {
				// Writes the same bytes that getContent streams and leaves the stream open for the
				// caller to close.
				outstream.write(contentInner.getBytes());
			}

			@Override
			public void consumeContent() throws IOException {
				//Not use now.
			}
						
			private Header getHeaderEncoding() {
				return new Header(){
					@Override
					public String getName() {
						return contentEncodingName;
					}

					@Override
					public String getValue() {
						return contentEncodingValue;
					}
					
					@Override
					public HeaderElement[] getElements() throws ParseException {
						return contentEncodingElements;
					}
					
				};
			}

			// A new header view is made on each call, and its name, value and elements reflect the
			// fields at the moment they are read.
			private Header getHeader() {
				return new Header(){

					@Override
					public String getName() {
						return contentTypeName;
					}

					@Override
					public String getValue() {
						return contentTypeValue;
					}
					
					@Override
					public HeaderElement[] getElements() throws ParseException {
						return contentTypeElements;
					}
				};
			}
		};
	}
	
	
	public void setStatusCodeInner(int statusCodeInner) {
		this.statusCodeInner = statusCodeInner;
	}

	public int getStatusCodeInner() {
		return statusCodeInner;
	}

	public void setProtocolVersionInner(ProtocolVersion protocolVersionInner) {
		this.protocolVersionInner = protocolVersionInner;
	}

	public ProtocolVersion getProtocolVersionInner() {
		return protocolVersionInner;
	}

	public void setReasonPhraseInner(String reasonPhraseInner) {
		this.reasonPhraseInner = reasonPhraseInner;
	}

	public String getReasonPhraseInner() {
		return reasonPhraseInner;
	}

	public void setStreamingInner(boolean streamingInner) {
		this.streamingInner = streamingInner;
	}

	public void setRepeatableInner(boolean repeatableInner) {
		this.repeatableInner = repeatableInner;
	}

	public void setChunkedInner(boolean chunkedInner) {
		this.chunkedInner = chunkedInner;
	}

	public void setContentLengthInner(long contentLengthInner) {
		this.contentLengthInner = contentLengthInner;
	}

	public void setContentTypeValue(String contentTypeValue) {
		this.contentTypeValue = contentTypeValue;
	}

	public void setContentTypeName(String contentTypeName) {
		this.contentTypeName = contentTypeName;
	}

	public void setContentTypeElements(HeaderElement[] contentTypeElements) {
		this.contentTypeElements = contentTypeElements;
	}

	public void setContentEncodingValue(String contentEncodingValue) {
		this.contentEncodingValue = contentEncodingValue;
	}

	public void setContentEncodingName(String contentEncodingName) {
		this.contentEncodingName = contentEncodingName;
	}

	public void setContentEncodingElements(HeaderElement[] contentEncodingElements) {
		this.contentEncodingElements = contentEncodingElements;
	}

	/**
	 * Sets the body returned by getContent, writeTo and getContentInner; the content length is not
	 * updated with it.
	 */
	public void setContentInner(String contentInner) {
		this.contentInner = contentInner;
	}

	public String getContentInner() {
		return contentInner;
	}
    
    
}
