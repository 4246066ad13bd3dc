/*
 * Splits a sentence into words with the IK analyzer for Lucene and returns them as a string array,
 * leaving out words that are too short. Each call builds, runs and closes its own analyzer, so
 * calls share no state. An IOException while tokenizing gives an empty array instead of an
 * exception.
 */
package com.sollerio.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class Analysis {
    public Analysis(){
                        
    }
    /**
     * Uses a minimum word length of 2, so one-character tokens are left out.
     */
    public static String[] getChineseWord(String sSentence){
        return getChineseWord(sSentence,2);
    }
    /**
     * Keeps tokens in the order the stream yields them, duplicates included; for example, with
     * nParticleSize 3 a two-character token is skipped and a three-character one is kept.
     */
    public static String[] getChineseWord(String sSentence,int nParticleSize){
        String[] retChinese=null;
        Analyzer analyzer=new IKAnalyzer();
        StringReader sr=new StringReader(sSentence);
        TokenStream ts;
        CharTermAttribute termAtt;
        Vector<String> v=new Vector<String>();
        try{
                ts=analyzer.tokenStream("name",sr);
                termAtt=ts.getAttribute(CharTermAttribute.class);
                // The stream must be reset before the first incrementToken, and termAtt is
                // refilled with each new token.
                ts.reset();
                while (ts.incrementToken()) {
                        if(termAtt.toString().length()>=nParticleSize)  //不少于nParticleSize字才存到容器中
                                v.add(termAtt.toString());
                        }
                ts.end();
                ts.close();
                retChinese=v.toArray(new String[v.size()]);
                }catch(IOException e1){
                    retChinese=new String[0];
                }
            // Runs on both paths, after the array has been built or replaced by the empty one.
            analyzer.close();
            analyzer=null;
            return retChinese;
    }
    /**
     * Works like getChineseWord with a fixed minimum of 2, but also drops any token found inside a
     * word it has already kept.
     */
    public static String[] getChineseMaxWord(String sSentence){
        String[] retChinese=null;
        Analyzer analyzer=new IKAnalyzer();
        StringReader sr=new StringReader(sSentence);
        TokenStream ts;
        CharTermAttribute termAtt;
        Vector<String> v=new Vector<String>();
        try{
                ts=analyzer.tokenStream("name",sr);
                termAtt=ts.getAttribute(CharTermAttribute.class);
                ts.reset();
                while (ts.incrementToken()) {
                        if(termAtt.toString().length()>=2){  //不少于2字才存到容器中
                            //已被容器中某个词包含的词不再加入
                            int noExit=0;
                            // Only earlier words are checked, so if "ab" is kept first a later
                            // "abc" is still added, while "bc" coming after "abc" is skipped.
                            for(int i=0;i<v.size();i++){
                                if(v.get(i).indexOf(termAtt.toString().trim())!=-1){
                                    noExit=1;
                                }
                            }
                            if(noExit==0)
                                v.add(termAtt.toString());
                        }
                        }
                ts.end();
                ts.close();
                retChinese=v.toArray(new String[v.size()]);
                }catch(IOException e1){
                    retChinese=new String[0];
                }
            analyzer.close();
            analyzer=null;
            return retChinese;
    }
}
